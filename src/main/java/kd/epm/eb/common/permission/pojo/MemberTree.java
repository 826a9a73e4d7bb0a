/*
 * Resolves members of one dimension by id or number, searching the views referenced for a business
 * model. The referenced view ids are either given to the constructor or loaded lazily from the
 * model cache. They are also kept as an array that getMemberByDefView reorders so the last
 * matching view is tried first. getMember with an explicit view id refuses views outside the
 * referenced set. getRootMember picks a view's root by the dimension number, or by that number
 * joined to the view number.
 */
package kd.epm.eb.common.permission.pojo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.View;
import kd.epm.eb.common.enums.SysDimensionEnum;

import org.jetbrains.annotations.NotNull;

/**
 * 用于实现在使用ID 和 NUMBER 取得成员时，做唯一性校验。
 * 一个成员树才有可能使用同一个ID，
 * 使用指定成员树的ID 和 维度ID，加载真正的成员数。
 */
public class MemberTree {

    // 当前维度的成员都在此数中
    private final Dimension dimMemberTree;

    /**
     * Array form of the referenced views, built once from refViewIdSet. Later changes to the set
     * do not reach it, and lookups swap its entries.
     */
    private Long[] refViewIds;

    private Set<Long> refViewIdSet;

    private Long bizModelId;

    // 用于支持旧接口的同时兼容视图控制必须使用视图
    public MemberTree(@NotNull Dimension dimMemberTree, Set<Long> refViewIdSet) {
        this.dimMemberTree = dimMemberTree;
        this.refViewIdSet = refViewIdSet;
    }

    public MemberTree(@NotNull Dimension dimMemberTree, Long bizModelId) {
        this.dimMemberTree = dimMemberTree;
        this.bizModelId = bizModelId;
    }

    public String getDimNum() {
        return dimMemberTree.getDimNum();
    }

    public Member getMember(Long memberId) {
        return getMemberByDefView(memberId, null);
    }

    public Member getMember(String memberNumber) {
        return getMemberByDefView(null, memberNumber);
    }

    private Member getMemberByDefView(Long memberId, String memberNum) {
        Long[] refViewIds = getRefViewIds();
        Member member = null;
        boolean useId = memberId != null;

        // With no referenced views, the lookup goes to the dimension with a null view.
        if (refViewIds.length == 0) {
            return useId ?
                    dimMemberTree.getMember(null, memberId) :
                    dimMemberTree.getMember(null, memberNum);
        }

        for (int index = 0; index < refViewIds.length; index++) {
            Long viewId = refViewIds[index];

            member = useId ?
                    dimMemberTree.getMember(viewId, memberId) :
                    dimMemberTree.getMember(viewId, memberNum);

            if (member == null) {
                continue;
            }

            // 将命中的视图移到首位，下次优先查找
            if (index != 0) {
                // Swaps rather than shifts. Example: views [A, B, C] with a hit in C leave [C, B,
                // A].
                refViewIds[index] = refViewIds[0];
                refViewIds[0] = viewId;
            }
            break;
        }
        // Null when no referenced view holds the member.
        return member;
    }

    public Member getMember(String memberNumber, Long viewId) {

        /* 引用视图都无法找到时，返回null*/
        if (viewId != null
                && !viewId.equals(0L)
                && getRefViewIdSet().size() > 0
                && !getRefViewIdSet().contains(viewId)) {
            // Reached only when a non-zero view id is given, views are referenced, and this view
            // is not among them; a null or 0 view id skips the check.
            return null;
        }

        return dimMemberTree.getMember(viewId, memberNumber);
    }

    public Member getMember(Long memberId, Long viewId) {

        /* 引用视图都无法找到时，返回null*/
        if (viewId != null
                && !viewId.equals(0L)
                && getRefViewIdSet().size() > 0
                && !getRefViewIdSet().contains(viewId)) {
            return null;
        }

        return dimMemberTree.getMember(viewId, memberId);
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    public Long[] getRefViewIds() {

        if (refViewIds == null) {
            refViewIds = getRefViewIdSet().toArray(new Long[0]);
        }

        return refViewIds;
    }

    public Set<Long> getRefViewIdSet() {

        if (refViewIdSet == null) {

            if (SysDimensionEnum.dimHasView(dimMemberTree.getDimNum())) {

                Long modelId = this.dimMemberTree.getModel().getId();

                List<Long> viewIds = ModelCacheContext
                        .getOrCreate(modelId)
                        .getViewGroupViewsByBusModelAndDimNumber(bizModelId, dimMemberTree.getNumber());

                if (viewIds != null) {
                    refViewIdSet = new HashSet<>(viewIds);
                }
            }

            // A null result, or a dimension without views, leaves an empty set, so this getter
            // never returns null.
            if (refViewIdSet == null) {
                refViewIdSet = new HashSet<>(1);
            }
        }

        return refViewIdSet;
    }

    /*
     * 取得维度根成员时，需要指定视图
     */
    public Member getRootMember(Long viewId) {

        View view = dimMemberTree.getView(viewId);
        if (view != null) {

            Member member = view.getMember(getDimNum());
            if (member == null) {
                // The fallback name is the dimension number, an underscore and the view number;
                // for example, D and V give 'D_V'.
                member = view.getMember(getDimNum() + "_" + view.getNumber());
            }

            return member;
        }

        // An unknown view falls back to the dimension's member with the dimension number and no
        // view.
        return dimMemberTree.getMember(null, getDimNum());
    }
}
