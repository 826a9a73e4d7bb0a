/*
 * Account-dimension variant of MemberTree that swaps the account root for a copy holding only
 * those direct children whose dataset belongs to the tree's business model. Id or number lookups
 * that hit the root, and all root requests, go through getRootMember(Member), which builds that
 * copy once and caches it.
 */
package kd.epm.eb.common.permission.pojo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.DatasetServiceHelper;

import org.jetbrains.annotations.NotNull;

/**
 * 获取科目维度成员时，根据业务模型过滤非该业务模型的数据集
 */
public class AccountMemberTree extends MemberTree {

    /**
     * Cached root. It is built on the first getRootMember(Member) call and reused afterwards,
     * whatever argument later calls pass.
     */
    private Member rootMember;

    public AccountMemberTree(@NotNull Dimension dimMemberTree, Long bizModelId) {
        super(dimMemberTree, bizModelId);
    }

    @Override
    public Member getMember(Long memberId) {
        Member member = super.getMember(memberId);
        // A member found by id that is itself the account root is swapped for the cached root, so
        // id and number lookups return the same object.
        if (member != null
                && SysDimensionEnum.Account.getNumber().equals(member.getNumber())) {
            member = getRootMember(member);
        }
        return member;
    }

    @Override
    public Member getMember(String memberNumber) {
        if (SysDimensionEnum.Account.getNumber().equals(memberNumber)) {
            return getRootMember((Member) null);
        } else {
            return super.getMember(memberNumber);
        }
    }

    @Override
    public Member getRootMember(Long viewId) {
        // The view id is ignored; the same cached root serves every view.
        return getRootMember((Member) null);
    }

    /**
     * 清理掉ROOT档跟非当前业务模型关联数据集的科目
     *
     * @param rootMember
     */
    public Member getRootMember(Member rootMember) {

        // 仅查询一次
        if (this.rootMember == null) {

            if (rootMember == null) {
                rootMember = super.getMember(SysDimensionEnum.Account.getNumber());
            }

            Long bizModelId = getBizModelId();
            // Null or 0 means no business model, so the unpruned root is cached.
            if (bizModelId != null && !bizModelId.equals(0L)) {

                this.rootMember = rootMember.cloneNoChild();
                List<Long> dataSetIds = DatasetServiceHelper.getInstance().getDataSetIdByBizModelId(bizModelId);
                Set<Long> dataSetIdSet = new HashSet<>(dataSetIds);

                // Example: the business model's datasets are 10 and 20 and the children carry 10
                // and 30, so only the child with 10 is kept.
                rootMember.getChildren().forEach(childMemb -> {
                    if (dataSetIdSet.contains(childMemb.getDatasetId())) {
                        this.rootMember.addChild(childMemb);
                    }
                });
            } else {
                this.rootMember = rootMember;
            }
        }

        return this.rootMember;
    }
}
