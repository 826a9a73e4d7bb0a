/*
 * Saves, imports and validates centralized control schemes. Each scheme ties a set of account
 * members and a control dimension to cells that pair a target entity with a dimension-member range
 * and an organisation range. saveContral checks the number, turns the view object and its cells
 * into DAO objects with serialized ranges, display text and expanded member numbers, and runs
 * checkCondition for enabled schemes before saving through the shared CentralizedMapper.
 * checkCondition rejects overlaps inside one scheme and overlaps with other schemes of the same
 * model and business model that share an account. saveImportContral builds the same DAOs without
 * those checks and saves them in one batch.
 */
package kd.epm.eb.common.central;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.control.BgControlCache;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Member;
import kd.epm.eb.common.model.Pair;
import kd.epm.eb.common.utils.NumberCheckUtils;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.UserUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * Singleton with a private constructor and only static fields, so every caller shares one object
 * that holds no per-call state.
 */
public class CentralizedServiceImpl {
	private static final Log log = LogFactory.getLog(CentralizedServiceImpl.class);
	private static final CentralizedServiceImpl instance = new CentralizedServiceImpl();

	private static final String ENTITYNAME = "eb_centralized_entity";

	private static final CentralizedMapper mapper = CentralizedMapper.getInstance();

	public static CentralizedServiceImpl getInstance() {
		return instance;
	}

	private CentralizedServiceImpl() {
	}

	public ContralVO saveContral(ContralVO contralVO) {
		String number = contralVO.getNumber();
		// The uniqueness filter is scoped to the model, so the same number may exist in other
		// models; the scheme's own id is also passed to the existence check.
		QFilter qFilter = new QFilter("model", "=", contralVO.getModelId());
		qFilter.and(new QFilter("number", "=", number));
		// The format rule is checked before the database lookup, and its message, if any, becomes
		// the exception text.
		String tips = NumberCheckUtils.checkNumberRule(number);
		if (StringUtils.isNotEmpty(tips)) {
			throw new KDBizException(tips);
		}
		boolean exist = NumberCheckUtils.checkNumberExist(ENTITYNAME, qFilter.toArray(), contralVO.getId());
		if (exist) {
			throw new KDBizException(ResManager.loadKDString("编码已存在", "CentralizedServiceImpl_0", "epm-eb-common", new Object[0]));
		}
		IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(contralVO.getModelId());
		modelCache.getViewsByBusModel(contralVO.getBussinessModelId());
		ContralDao contralDao = new ContralDao();
		contralDao.setNumber(contralVO.getNumber());
		contralDao.setDescription(contralVO.getDescription());
		contralDao.setBussmodelId(contralVO.getBussinessModelId());
		contralDao.setModelId(contralVO.getModelId());
		contralDao.setDimensionId(contralVO.getControlDimension().getId());
		contralDao.setEnable(contralVO.isEnable());
		contralDao.setAccounts(CentralizedUtils.toRangeJsonString(contralVO.getAccountMembers()));
		contralDao.setAccountNames(CentralizedUtils.toRangeStringShow(contralVO.getAccountMembers()));
		Long userId = UserUtils.getUserId();
		Date now = TimeServiceHelper.now();
		Long id = contralVO.getId();
		// An id of 0 marks a new record, so only then are creator and creation date set; modifier
		// and modify date are refreshed on every save.
		if (id == 0L) {
			contralDao.setCreatedate(now);
			contralDao.setCreater(userId);
		}
		contralDao.setId(id);
		contralDao.setModifier(userId);
		contralDao.setModifydate(now);
		List<ContralCellDao> daoCells = new ArrayList<>();
		contralDao.setCells(daoCells);
		Dimension controlDimension = contralVO.getControlDimension();
		String dimName = controlDimension.getName();
		List<ContralCell> cells = contralVO.getCells();
		for (ContralCell cell : cells) {
			ContralCellDao cellDao = new ContralCellDao();
			Long targetEntity = cell.getTargetEntity();
			List<Member> members = cell.getMembers();
			List<Member> orgMembers = cell.getOrgMembers();
			// A cell with a null or 0 target entity skips this block and reaches the throw after
			// it; the continue keeps valid cells away from that throw.
			if (targetEntity != null && targetEntity != 0) {
				if (CollectionUtils.isEmpty(members)) {
					throw new KDBizException(ResManager.loadKDString("请输入管控范围单据体数据。", "CentralizedServiceImpl_2", "epm-eb-common", new Object[0]));
				}
				// The organisation range may be empty only when the control dimension is Entity
				// itself; for any other dimension each cell needs both ranges.
				if (!SysDimensionEnum.Entity.getNumber().equals(controlDimension.getNumber())
						&& CollectionUtils.isEmpty(orgMembers)) {
					throw new KDBizException(ResManager.loadKDString("请输入组织范围单据体数据。", "CentralizedServiceImpl_3", "epm-eb-common", new Object[0]));
				}
				cellDao.setTargetEntity(targetEntity);
				cellDao.setDimensionrange(CentralizedUtils.toRangeJsonString(members));
				cellDao.setDimensionrangeShow(dimName + ":" + CentralizedUtils.toRangeStringShow(members));
				// Member numbers are expanded against the control dimension, while organisation
				// members below are expanded against the Entity dimension of the same business
				// model.
				String rangenumbers = CentralizedUtils.toRangeNumbers(modelCache,
						contralVO.getControlDimension().getNumber(), contralVO.getBussinessModelId(), members);
				cellDao.setRangenumbers(rangenumbers);
				if (orgMembers != null && !orgMembers.isEmpty()) {
					cellDao.setEntityRange(CentralizedUtils.toRangeJsonString(orgMembers));
					String orgrangenumbers = CentralizedUtils.toRangeNumbers(modelCache,
							SysDimensionEnum.Entity.getNumber(), contralVO.getBussinessModelId(), orgMembers);
					cellDao.setEntityRangeNumbers(orgrangenumbers);
				}
				daoCells.add(cellDao);
				continue;
			}
			throw new KDBizException(ResManager.loadKDString("请输入归口组织单据体数据。", "CentralizedServiceImpl_1", "epm-eb-common", new Object[0]));
		}
		// Disabled schemes are saved without the overlap check, so conflicts are only caught when
		// a scheme is enabled here or checked through changeContralStatus.
		if (contralDao.isEnable()){
			checkCondition(contralDao, modelCache);
		}
		contralDao = mapper.saveContral(contralDao);
		// The id returned by the mapper is copied back, so a new scheme's caller receives its
		// stored id.
		contralVO.setId(contralDao.getId());
		return contralVO;
	}

	/**
	 * 导入方案
	 * 
	 * @param contralVos
	 */
	public void saveImportContral(List<ContralVO> contralVos) {
		List<ContralDao> contralDaos = new ArrayList<>(contralVos.size());
		for (ContralVO contralVO : contralVos) {
			IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(contralVO.getModelId());
			modelCache.getViewsByBusModel(contralVO.getBussinessModelId());
			ContralDao contralDao = new ContralDao();
			contralDao.setNumber(contralVO.getNumber());
			contralDao.setDescription(contralVO.getDescription());
			contralDao.setBussmodelId(contralVO.getBussinessModelId());
			contralDao.setModelId(contralVO.getModelId());
			contralDao.setDimensionId(contralVO.getControlDimension().getId());
			contralDao.setEnable(contralVO.isEnable());
			contralDao.setAccounts(CentralizedUtils.toRangeJsonString(contralVO.getAccountMembers()));
			contralDao.setAccountNames(CentralizedUtils.toRangeStringShow(contralVO.getAccountMembers()));
			Long userId = UserUtils.getUserId();
			Date now = TimeServiceHelper.now();
			Long id = contralVO.getId();
			if (id == 0L) {
				contralDao.setCreatedate(now);
				contralDao.setCreater(userId);
			}
			contralDao.setId(id);
			contralDao.setModifier(userId);
			contralDao.setModifydate(now);
			List<ContralCellDao> daoCells = new ArrayList<>();
			contralDao.setCells(daoCells);
			Dimension controlDimension = contralVO.getControlDimension();
			String dimName = controlDimension.getName();
			List<ContralCell> cells = contralVO.getCells();
			for (ContralCell cell : cells) {
				ContralCellDao cellDao = new ContralCellDao();
				Long targetEntity = cell.getTargetEntity();
				List<Member> members = cell.getMembers();
				List<Member> orgMembers = cell.getOrgMembers();
				// Unlike saveContral, cells are mapped without the target-entity and member
				// checks, and checkCondition is not run for imported schemes.
				cellDao.setTargetEntity(targetEntity);
				cellDao.setDimensionrange(CentralizedUtils.toRangeJsonString(members));
				cellDao.setDimensionrangeShow(dimName + ":" + CentralizedUtils.toRangeStringShow(members));
				String rangenumbers = CentralizedUtils.toRangeNumbers(modelCache,
						contralVO.getControlDimension().getNumber(), contralVO.getBussinessModelId(), members);
				cellDao.setRangenumbers(rangenumbers);
				if (orgMembers != null && !orgMembers.isEmpty()) {
					cellDao.setEntityRange(CentralizedUtils.toRangeJsonString(orgMembers));
					String orgrangenumbers = CentralizedUtils.toRangeNumbers(modelCache,
							SysDimensionEnum.Entity.getNumber(), contralVO.getBussinessModelId(), orgMembers);
					cellDao.setEntityRangeNumbers(orgrangenumbers);
				}
				daoCells.add(cellDao);
			}
			contralDaos.add(contralDao);
			// Clears the centralized control cache of each scheme's model inside the loop, before
			// mapper.saveImportContral writes the batch.
			BgControlCache.clearCentralized(contralVO.getModelId());
		}
		mapper.saveImportContral(contralDaos);
	}

	public void changeContralStatus(Object pkId, Long modelId,boolean status) {
		// The key is parsed from pkId's string form; the shown code then only runs checkCondition,
		// which throws KDBizException on a conflict.
		ContralDao contral = mapper.getContral(Long.valueOf(pkId.toString()));
		checkCondition(contral,ModelCacheContext.getOrCreate(modelId));
	}

	/**
	 * 校验方案自身的归口范围不重叠，且与同一业务模型下其他含相同科目的方案的维度成员范围不重叠
	 * 
	 * @param contralDao
	 * @param modelCache
	 */
	private void checkCondition(ContralDao contralDao, IModelCacheHelper modelCache) {
		// emptyControl holds one organisation set per cell, and controlMembers pairs a key set
		// with the member sets to merge; both come from the BO built here.
		ContralBO contralBO = CentraliTransUtils.dao2bo(modelCache, contralDao);
		List<Set<String>> emptyControl = contralBO.getEmptyControl();
		List<Pair<Set<String>,List<Set<String>>>> controlMembers = contralBO.getControlMembers();
		boolean isCurrEntity = SysDimensionEnum.Entity.getNumber().equals(contralBO.getControlDimension().getNumber());
		List<Pair<Set<String>,Set<String>>> newControlMembers = new ArrayList<>(16);
		if (isCurrEntity) {// 当前归口是 Entity维度，则检查归口组织是否有值
			// With an Entity control dimension and no organisation members at all, the method
			// returns before any cross-scheme comparison.
			if (emptyControl.isEmpty() || emptyControl.stream().allMatch(k -> k.isEmpty())) {
				return;// 没有配置组织范围，不控制
			} else {
				// rebuildList throws if two cells share an entity; each cell's set then becomes
				// its own pair with an empty value, so comparisons below rest on the key.
				rebuildList(contralBO, emptyControl);
				// 实体交集有值的时候，再看看成员是否有交集
				for (Set<String> strings : emptyControl) {
					newControlMembers.add(new Pair<>(strings,new HashSet<>(0)));
				}
			}
		} else {// 当前归口不是实体维度，检查归口组织和归口范围是否同时有值
			Set<String> emptyResult = null;
			if (CollectionUtils.isNotEmpty(emptyControl)) {
				// The merged organisation set is kept for the containment check on each member
				// list below.
				emptyResult = rebuildList(contralBO, emptyControl);
				// 保留仅有实体范围，控制维度无成员的情况，后面使用
				newControlMembers.add(new Pair<>(new HashSet<>(0),emptyResult));
			}
			// 再查询归口成员列表
			if (CollectionUtils.isNotEmpty(controlMembers)) {
				for (Pair<Set<String>, List<Set<String>>> controlMember : controlMembers) {
					List<Set<String>> value = controlMember.getValue();
					Set<String> mergedMembers = rebuildList(contralBO, value);
					// 只有存在组织范围的情况下，归口成员的任意一个，都不能包含于组织范围内
					if (CollectionUtils.isNotEmpty(emptyResult)) {
						checkContains(contralBO.getControlDimension().getNumber(),emptyResult,mergedMembers);
					}
					newControlMembers.add(new Pair<>(controlMember.getKey(),mergedMembers));
				}
			}
		}
		Set<String> controlAccounts = contralBO.getControlAccounts();
		Dimension controlDimension = contralBO.getControlDimension();
		// 根据业务模型ID查询出所有数据
		List<ContralDao> allDaos = mapper.getContralByModelId(contralDao.getModelId(), contralDao.getBussmodelId());
		for (ContralDao otherDao : allDaos) {
			if (!otherDao.getId().equals(contralDao.getId())) {
				// Schemes whose dimension id is 0 take no part in the comparison.
				if (otherDao.getDimensionId() == 0) {
					continue;
				}
				Set<String> accountMembers = CentralizedUtils.mbgRangeString(otherDao.getAccounts());
				// After retainAll, accountMembers holds only the shared accounts; they decide
				// whether to compare further and are also shown in the error text.
				accountMembers.retainAll(controlAccounts);
				if (accountMembers.isEmpty()) {
					continue;
				}
				// 取交集，如果有交集的话，在检查维度成员和组织范围是否含有重合
				Long dimensionId = otherDao.getDimensionId();
				kd.epm.eb.common.cache.impl.Dimension dimension = modelCache.getDimension(dimensionId);
				boolean daoIsEntity = SysDimensionEnum.Entity.getNumber().equals(dimension.getNumber());
				// Two non-Entity schemes sharing an account must control the same dimension; a
				// different dimension is rejected at once without looking at cells.
				if (!daoIsEntity && !isCurrEntity) {
					if (!controlDimension.getId().equals(dimensionId)) {
						throw new KDBizException(ResManager.loadResFormat("当前归口方案与方案“%1”含有相同的科目“%2”，但控制的维度不同，代表含有相同范围，请仔细检查并重新设置。",
								"CentralizedServiceImpl_5", "epm-eb-common", otherDao.getNumber(),accountMembers.toString()));
					}
				}
				// 判断维度成员是否相同
				List<ContralCellDao> cells = otherDao.getCells();
				if (CollectionUtils.isEmpty(cells)) {
					continue;
				}
				for (ContralCellDao cellDao : cells) {
					Set<String> entityMember = CentraliTransUtils.getAllDetailMember(modelCache, "Entity",
							cellDao.getEntityRange(), contralDao.getBussmodelId());
					Set<String> allDetailMember = CentraliTransUtils.getAllDetailMember(modelCache, dimension.getNumber(),
							cellDao.getDimensionrange(), contralDao.getBussmodelId());
					Pair<Set<String>, Set<String>> cellPair = null;
					// Another Entity-controlled scheme contributes only its entity members as key;
					// a cell with none is skipped.
					if (daoIsEntity) {
						if (allDetailMember.isEmpty()) {
							continue;
						} else {// 只有实体单据体维度成员
							cellPair = new Pair<>(allDetailMember,new HashSet<>(0));
						}
					} else {// 其他方案不是实体维度：组织范围与维度成员范围
						cellPair = new Pair<>(entityMember,allDetailMember);
					}
					// Example: own pair ({E1},{M1}) against cell ({E1,E2},{M1}) throws, since both
					// sides intersect; against ({E2},{M1}) the keys do not intersect, so only the
					// cross-dimension branches below can still reject it.
					for (Pair<Set<String>, Set<String>> pair : newControlMembers) {
						if (checkContains(cellPair.getKey(), pair.getKey())
								&& checkContains(cellPair.getValue(), pair.getValue())) {
							// 两边都有交集,则不通过
							throw new KDBizException(ResManager.loadResFormat("当前归口方案与方案“%1”含有相同科目：%2，并且含有相同的维度成员范围，请仔细检查并重新设置。",
									"CentralizedServiceImpl_6", "epm-eb-common", otherDao.getNumber(),accountMembers.toString()));
						}else if (daoIsEntity && !isCurrEntity && checkContains(pair.getKey(),cellPair.getKey())) {// 其他方案归口实体维度，与自身组织范围做交集
							throw new KDBizException(ResManager.loadResFormat("当前归口方案与方案“%1”含有相同科目：%2，并且含有相同的维度成员范围，请仔细检查并重新设置。",
									"CentralizedServiceImpl_6", "epm-eb-common", otherDao.getNumber(),accountMembers.toString()));
						}else if (!daoIsEntity &&  isCurrEntity && checkContains(cellPair.getKey(),pair.getKey())) {// 自身归口实体维度，与其他方案组织范围做交集
							throw new KDBizException(ResManager.loadResFormat("当前归口方案与方案“%1”含有相同科目：%2，并且含有相同的维度成员范围，请仔细检查并重新设置。",
									"CentralizedServiceImpl_6", "epm-eb-common", otherDao.getNumber(),accountMembers.toString()));
						}
					}
				}
			}
		}
	}

	/**
	 * Two empty sets count as overlapping, but an empty set never overlaps a non-empty one:
	 * ({},{}) gives true, ({},{A}) false, ({A,B},{B,C}) true. The input sets are not changed
	 * because a copy is intersected.
	 */
	private boolean checkContains(Set<String> first, Set<String> second) {
		// 判断范围是否交集
		if (first.isEmpty() && second.isEmpty()) {
			return true;
		} else {
			HashSet<String> strings = new HashSet<>(first);
			strings.retainAll(second);
			return !strings.isEmpty();
		}
	}

	/**
	 * Throws with the shared members in the message when the two sets intersect; two empty sets
	 * pass here, unlike the boolean overload.
	 */
	private void checkContains(String dimNumber, Set<String> result1, Set<String> result2) {
		HashSet<String> strings = new HashSet<>(result1);
		strings.retainAll(result2);
		if (!strings.isEmpty()) {
			throw new KDBizException(ResManager.loadResFormat("当前归口方案与自身归口范围相同，控制维度为“%1”，相同范围成员为“%2”，请仔细检查并重新设置。","CentralizedServiceImpl_4", "epm-eb-common", dimNumber,strings.toString()));
		}
	}

	/**
	 * Builds the union step by step and checks each set against the union so far, so any two sets
	 * sharing a member fail. Example: [{A},{B,C},{C}] throws on the third set with [C]; an empty
	 * list returns an empty set.
	 */
	private Set<String> rebuildList(ContralBO contralBO, List<Set<String>> emptyControl) {// 检查组织范围是否有交集
		Set<String> result = new HashSet<>();
		for (Set<String> strings : emptyControl) {
			checkContains(contralBO.getControlDimension().getNumber(),result,strings);
			result.addAll(strings);
		}
		return result;
	}

	/*
	 * 根据pkID查询记录
	 */
	public ContralVO getContral(Long id) {
		// Reads the stored record by primary key and converts it back to the view object used by
		// saveContral.
		ContralDao contral = mapper.getContral(id);
		return contral.toVO();
	}

}
