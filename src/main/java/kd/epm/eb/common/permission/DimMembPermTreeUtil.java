/*
 * Turns a dimension's member hierarchy into a tree of permission nodes. buildPermTree resolves the
 * root member from the model cache and passes it to the public buildTree. That method sends
 * Account-dimension roots to buildAccountTree and every other root to the recursive private
 * buildTree. buildAccountTree filters only the root's direct children, then builds each kept
 * child's subtree with the private buildTree. Each node gets its id, number, name, the given size
 * and custom data from setTreeNodeCustomData.
 */
package kd.epm.eb.common.permission;

import java.util.HashMap;
import java.util.Map;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermTreeNode;

public class DimMembPermTreeUtil {


	public static DimMembPermTreeNode buildTree(Member root, boolean needLongNum, int userSize, Long bizCtrlRangeId){
		if (root == null){
			return null;
		}

		if (SysDimensionEnum.Account.getNumber().equals(root.getDimension().getNumber())){
			// The ignore check is used only when a range id is given and is not 0. For example, 0L
			// or null yields a null check, so every direct child of the Account root is kept.
			IIgnoreMembCheck ignoreMembCheck = bizCtrlRangeId != null && !bizCtrlRangeId.equals(0L) ? IgnoreMembCheck4Account.getInstance(bizCtrlRangeId) : null;
			return buildAccountTree(root, needLongNum, userSize, ignoreMembCheck);
		}
		else {
			return buildTree(root, needLongNum, userSize);
		}
	}

	/**
	 * 构建权限树
	 * @param root
	 * @param needLongNum
	 * @param userSize
	 * @return
	 */
	private static DimMembPermTreeNode buildTree(Member root, boolean needLongNum, int userSize){
		DimMembPermTreeNode rootNode = null;
		if (root != null){
			rootNode = new DimMembPermTreeNode(root.getId(), root.getNumber(), root.getName(), userSize);
			// Copies the member's global sequence here, whereas the Account root built below is
			// always given 0.
			rootNode.setGlobalSeq(root.getGlobalSeq());
			setTreeNodeCustomData(rootNode, needLongNum, root);

			if (!root.isLeaf()) {
				// Child members come from getChildrenNotWithCosmic, while buildAccountTree reads
				// root.getChildren(), so the two paths can see different direct children.
				for (Member childMemb : root.getChildrenNotWithCosmic()) {
					DimMembPermTreeNode childNode = buildTree(childMemb, needLongNum, userSize);
					if (childNode != null) {
						rootNode.addChild(childNode);
					}
				}
			}
		}
		return rootNode;
	}

	/*
		科目维度权限树：根节点下被 ignoreMembCheck 判定为忽略的直接子成员不加入树
	 */
	private static DimMembPermTreeNode buildAccountTree(Member root, boolean needLongNum, int permSize, IIgnoreMembCheck ignoreMembCheck){
		if (root == null){
			return null;
		}
		DimMembPermTreeNode rootNode = new DimMembPermTreeNode(root.getId(), root.getNumber(), root.getName(), permSize);
		rootNode.setGlobalSeq(0);
		setTreeNodeCustomData(rootNode, needLongNum, root);

		root.getChildren().forEach(memb -> {
			if (ignoreMembCheck == null || !ignoreMembCheck.ignore(memb)) {
				// Below the first level no ignore check is applied; the whole subtree of a kept
				// child is built.
				DimMembPermTreeNode childNode = buildTree(memb, needLongNum, permSize);
				if (childNode != null) {
					rootNode.addChild(childNode);
				}
			}
		});

		return rootNode;
	}

	private static void setTreeNodeCustomData(DimMembPermTreeNode node, boolean needLongNum, Member member){
		// The map always holds "pid", the parent id. It holds "longNumber" only when requested.
		// The display sequence goes on the node itself, not into the map.
		Map<String, Object> customData = new HashMap<>(3);
		customData.put("pid", member.getParentId());
		node.setDseq(member.getSeq());
		if(needLongNum){
			customData.put("longNumber", member.getLongNumber());
		}
		node.setCustomData(customData);
	}

	/**
	 * 模型维度权限树构建，指定维度
	 * @param userSize
	 * @param modelId
	 * @param bizCtrlRangeId
	 * @param dimNum
	 * @param viewId
	 * @param permGroup
	 * @return
	 */
	public static DimMembPermTreeNode buildPermTree(int userSize, Long modelId, Long bizCtrlRangeId,String dimNum, Long viewId, PermGroupEnum permGroup) {
		// Returns null rather than throwing when the model, range or dimension is missing; viewId
		// may still be null here.
		if(modelId == null || bizCtrlRangeId == null || dimNum == null){
			return null;
		}
		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);

		if (permGroup == PermGroupEnum.DATA){
			// For the DATA permission group, the range id is replaced by the result of
			// switchBizModelId before the tree is built.
			bizCtrlRangeId = DimMembPermUtil.switchBizModelId(bizCtrlRangeId, dimNum, modelId);
		}

		// 以编码建立树
		Member rootMemb = modelCacheHelper.getRootMember(dimNum, viewId);
		// Long numbers are never requested on this path, so nodes carry only "pid" in their custom
		// data.
		return buildTree(rootMemb, false, userSize, bizCtrlRangeId);
	}
}
