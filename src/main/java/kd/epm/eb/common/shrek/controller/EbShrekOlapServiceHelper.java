/*
 * Static entry points for working with a configuration model's multidimensional cube engine,
 * covering connections, cube creation, member updates, data-existence checks, queries and saving.
 * Most methods build a Dataset from the model's id and number, add the EB Shrek config or the
 * model's cache helper where the target call needs them, and hand off to ShrekCubeServiceHelper,
 * ShrekMemberServiceHelper, ShrekExecuteServiceHelper or ShrekOlapServiceHelper. No state is kept
 * between calls, and a new Dataset is built on each call.
 */
package kd.epm.eb.common.shrek.controller;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.ShrekConfigServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekCubeServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekExecuteServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekMemberServiceHelper;
import kd.epm.eb.common.utils.LogStats;

import org.jetbrains.annotations.NotNull;

public class EbShrekOlapServiceHelper {

	public static OlapConnection getConnection(Model model){
		Dataset dataset = createDataSet(model);
		return ShrekCubeServiceHelper.getConnection(model, dataset);
	}
	/**
	 * 判断当前模型的多维库是否已经创建
	 * 
	 * @param model 当前模型
	 * @return true 创建 false 未创建
	 */
	public static boolean existCube(Model model) {
		Dataset dataset = createDataSet(model);
		return ShrekCubeServiceHelper.existCube(model, dataset);
	}

	/**
	 * 创建多维库
	 *
	 * @param model 模型对象
	 */
	public static void createCube(Model model) {
		Dataset dataset = createDataSet(model);
		// The EB config is fetched on every call, not held by this class.
		ShrekConfig ebConfig = ShrekConfigServiceHelper.getEBConfig();
		// Looks up the cache helper by model id, creating it if none exists yet.
		IModelCacheHelper modelCacheHelper = getModelCacheHelper(model);
		ShrekCubeServiceHelper.createCube(model, dataset, modelCacheHelper, ebConfig);
	}


	public static void updateCubeMember(Model model, String dimensionNumber, Member member) {
		// Wraps the single member in a one-element list and reuses the batch path.
		updateCubeMembers(model, dimensionNumber, Collections.singletonList(member));
	}
	
	/**
	 * 更新配置模型下多维库引擎中的成员数据
	 * @param model	配置模型
	 * @param dimensionNumber	维度编码
	 * @param members	成员列表
	 */
	public static void updateCubeMembers(Model model, String dimensionNumber, List<Member> members) {
		// The engine helpers take a list of datasets; here it always holds exactly the model's one
		// dataset.
		List<Dataset> datasets = Collections.singletonList(createDataSet(model));
		ShrekConfig config = ShrekConfigServiceHelper.getEBConfig();
		ShrekMemberServiceHelper.updateCubeMembers(model,datasets, dimensionNumber, members, config);
	}

	/**
	 * 查询传入成员中是否有成员在多维库引擎中有数据
	 * @param model		当前配置模型
	 * @param dimensionNumber	维度编码
	 * @param memberNumbers		成员编码
	 * @return	true 有数据 false 无数据
	 */
	public static boolean existCubeData(Model model, String dimensionNumber, Set<String> memberNumbers) {
		List<Dataset> datasets = Collections.singletonList(createDataSet(model));
		return ShrekMemberServiceHelper.existCubeDatas(model, datasets, dimensionNumber, memberNumbers);
	}

	/**
	 * 返回当前维度传入成员集合在多维库有数据的集合
	 *
	 * @param model         当前配置模型
	 * @param dimensionNumber 维度编码
	 * @param memberNumbers    成员编码
	 * @return 成员集合中在多维库中有数据的子集
	 */
	public static Set<String> getExistDataMember(Model model, String dimensionNumber, Set<String> memberNumbers) {
		// Returns an immutable empty set without calling the engine; existCubeData has no such
		// guard and forwards the set as given.
		if (memberNumbers == null || memberNumbers.isEmpty()) {
			return Collections.emptySet();
		}
		List<Dataset> datasets = Collections.singletonList(createDataSet(model));
		return ShrekMemberServiceHelper.getExistDataMember(model, datasets, dimensionNumber, memberNumbers);
	}
	/**
	 * 查询数据
	 */
	public static ShrekOlapReader queryReader(Model model, SelectCommandInfo query, LogStats stats){
		// ShrekOlapServiceHelper is resolved from this same package, since it is not imported.
		return ShrekOlapServiceHelper.queryReader(model, query, stats);
	}

	public static IShrekSave saveData(@NotNull Model model,
									  @NotNull String[] dimensions,
									  @NotNull Map<String, String> shrekProperties) {
		// The annotations do not stop nulls at runtime, so a null model or null or empty
		// dimensions yield a ShrekEmptySave; shrekProperties is not checked, and null is passed as
		// the second argument.
		if (model == null || dimensions == null || dimensions.length == 0) {
			return new ShrekEmptySave();
		}
		return ShrekExecuteServiceHelper.saveData(model,null, dimensions, shrekProperties);
	}

	public static IShrekSave saveDataByIncrement(@NotNull Model model,
												 @NotNull String[] dimensions,
												 @NotNull Map<String, String> shrekProperties) {
		// Same guard and argument order as saveData, but the call goes to the incremental save.
		if (model == null || dimensions == null || dimensions.length == 0) {
			return new ShrekEmptySave();
		}
		return ShrekExecuteServiceHelper.saveDataByIncrement(model, null, dimensions, shrekProperties);
	}

	private static IModelCacheHelper getModelCacheHelper(Model model) {
		return ModelCacheContext.getOrCreate(model.getId());
	}

	private static Dataset createDataSet(Model model) {
		// Builds the dataset from the model's id and number alone; every caller above goes through
		// this.
		return new Dataset(model.getId(), model.getNumber());
	}

}
