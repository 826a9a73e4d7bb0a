/*
 * Turns a centralized control scheme into a business object. doj2dao copies a DynamicObject and
 * its "orgrange" rows into a ContralDao. dao2bo then parses the accounts and resolves each row's
 * entity and dimension ranges to detail member numbers through getAllDetailMember, after checkSelf
 * has rejected rows whose ranges overlap. Entities are split into disjoint groups, each carrying
 * the dimension-member sets of every row that covers them. Rows without an entity range go to a
 * separate list that applies to all entities.
 */
package kd.epm.eb.common.central;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.model.Pair;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.StringUtils;

public class CentraliTransUtils {

    /**
     * Needs a non-empty row list, otherwise it throws KDBizException. checkSelf runs before
     * partitioning, so any overlap aborts with an exception and no partial BO is returned.
     */
    public static ContralBO dao2bo(IModelCacheHelper modelCache,ContralDao contralDao) {

        String accounts = contralDao.getAccounts();
        Set<String> members = CentralizedUtils.mbgRangeString(accounts);
        ContralBO currentBo = new ContralBO();
        currentBo.setControlAccounts(members);
        Dimension dimension = modelCache.getDimension(contralDao.getDimensionId());
        currentBo.setControlDimension(new kd.epm.eb.common.model.Dimension(dimension.getId(), dimension.getName(), dimension.getNumber()));
        //实体及成员
        List<ContralCellDao> cells = contralDao.getCells();
        if (cells == null || cells.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("请输入管控范围单据体数据。", "CentralizedServiceImpl_2", "epm-eb-common"));
        }
        // Collects the dimension-member sets of rows that have no entity range at all.
        List<Set<String>> empty =new ArrayList<>();

        // Each pair maps an entity set to the dimension-member sets of all rows covering those
        // entities; the splitting below keeps entity sets from different pairs disjoint.
        ArrayList<Pair<Set<String>, List<Set<String>>>> controls = new ArrayList<>();
        // Scratch set reused for the intersection with each existing pair.
        HashSet<String> result = new HashSet<>();
        //先检查各行之间的范围是否重叠
        checkSelf(modelCache,dimension.getNumber(),cells,contralDao.getBussmodelId());

        for(int i=0;i<cells.size();i++){
            ContralCellDao cellDao = cells.get(i);
            Set<String> entityMember = getAllDetailMember(modelCache,"Entity",cellDao.getEntityRange(),contralDao.getBussmodelId());
            Set<String> allDetailMember = getAllDetailMember(modelCache,dimension.getNumber(),cellDao.getDimensionrange(),contralDao.getBussmodelId());
            //为空且实体范围没配置，则是对于当前所有实体的管控，为空 的控制结果
            if(entityMember.isEmpty() && StringUtils.isEmpty(cellDao.getEntityRange())){
                //无实体配置，则是对于所有实体都管控的,这里 就是交互处理
                empty.add(allDetailMember);
                continue;
            }
            //首个实体范围直接加入
            if(controls.isEmpty()){
                ArrayList<Set<String>> es = new ArrayList<>(16);
                es.add(allDetailMember);
                controls.add(new Pair<>(entityMember,es));
                continue;
            }
            //有数据  主要是匹配交集
            ArrayList<Pair<Set<String>, List<Set<String>>>> newcontrol = new ArrayList<>();
            for (int j=0;j<controls.size();j++){
                Pair<Set<String>, List<Set<String>>> pair = controls.get(j);
                // Copied so removing the overlap does not touch the pair's own set, which is kept
                // when the whole group overlaps.
                Set<String> key = new HashSet<>( pair.getKey());
                result.clear();
                result.addAll(entityMember);
                result.retainAll(key);
                if(!result.isEmpty()){ //有交集，需要 添加到新的单据体，再移除
                    List<Set<String>> value = pair.getValue();
                    // Leaves only the entities not yet grouped in entityMember; whatever remains
                    // after all pairs becomes a new group.
                    entityMember.removeAll(result);
                    key.removeAll(result);
                    // The row covers the whole group, so the pair is kept and this row's members
                    // are appended to its list in place.
                    if(key.isEmpty()){
                        value.add(allDetailMember);
                        newcontrol.add(pair);
                    }else{
                        newcontrol.add(new Pair<>(key,value));
                        HashSet<String> strings = new HashSet<>(result);
                        // Copies the list so the split-off overlap group gets its own list, and
                        // appending here leaves the remainder group's list unchanged.
                        ArrayList<Set<String>> newvalue = new ArrayList<>(value);
                        newvalue.add(allDetailMember);
                        newcontrol.add(new Pair<>(strings,newvalue));
                    }
                }else{
                    newcontrol.add(pair); //添加原有的控制配置
                }
            }
            if(!entityMember.isEmpty()){
                ArrayList<Set<String>> es = new ArrayList<>(16);
                es.add(allDetailMember);
                newcontrol.add(new Pair<>(entityMember,es));
            }
            controls = newcontrol;
        }
        currentBo.setEmptyControl(empty);
        currentBo.setControlMembers(controls);
        return currentBo;
    }

    /**
     * A null or empty range gives an empty set. Other entries are expanded to all detail members
     * in any view of busModelId, and a number is kept as written when that lookup finds nothing.
     * The returned set is new and mutable, and checkSelf narrows it with retainAll.
     */
    public static  Set<String> getAllDetailMember(IModelCacheHelper modelCache,String dimNumber, String dimensionrange,Long busModelId) {
        if (dimensionrange == null || StringUtils.isEmpty(dimensionrange)) {
            return new HashSet<>(0);//无数据范围就是没有控制对象，不影响 交集计算
        }
        Set<String> dimNumbers = new HashSet<>(200);
        Set<String> dimMembers = CentralizedUtils.mbgRangeString(dimensionrange);
        MemberPropCache propCache = MemberPropCacheService.getOrCreate(modelCache.getModelobj().getId());

        // Entries starting with "pro" are property-value filters; all other entries are member
        // numbers.
        Set<String> proMembers = dimMembers.stream().filter(k -> k.startsWith("pro")).collect(Collectors.toSet());
        Set<String> members = dimMembers.stream().filter(k -> !k.startsWith("pro")).collect(Collectors.toSet());
        members.forEach(number->{
            List<Member> memberList = modelCache.getMemberByAnyView(dimNumber,busModelId,number,RangeEnum.ALL_DETAIL.getIndex());
            if(memberList==null || memberList.size()<1){
                dimNumbers.add(number);
            }else{
                for (Member member : memberList) {
                    dimNumbers.add(member.getNumber());
                }
            }
        });
        proMembers.forEach(proMember->{
            // The text after the first "=" is parsed as a property value id, and the members
            // carrying that value are looked up on the Entity dimension whatever dimNumber is.
            Long propvalueId= IDUtils.toLong(proMember.split("=")[1]);
            dimNumbers.addAll(propCache.getMembersByPropValuesAnyView(modelCache.getDimension("Entity").getId(),busModelId,propvalueId).stream().map(BaseCache::getNumber).collect(Collectors.toSet()));
        });
        return dimNumbers;
    }

    /**
     * Returns null for a null entity. Each "orgrange" row becomes a ContralCellDao in row order,
     * and the list is attached to the dao before it is filled.
     */
    public static ContralDao doj2dao(DynamicObject entity) {
        if (entity == null) {
            return null;
        }
        // 主VO信息
        ContralDao contralDao = new ContralDao();
        contralDao.setId(entity.getLong("id"));
        contralDao.setNumber(entity.getString("number"));
        contralDao.setDescription(entity.getLocaleString("description"));
        contralDao.setModelId(entity.getLong("model.id"));
        contralDao.setDimensionId(entity.getLong("dimension.id"));
        contralDao.setBussmodelId(entity.getLong("bussmodel.id"));
        contralDao.setAccounts(entity.getString("account"));
        contralDao.setEnable(entity.getBoolean("status"));

        DynamicObjectCollection orgrange = entity.getDynamicObjectCollection("orgrange");
        ArrayList<ContralCellDao> cells = new ArrayList<>();
        contralDao.setCells(cells);
        for (DynamicObject dynamicObject : orgrange) {
            ContralCellDao cellDao = new ContralCellDao();
            cellDao.setTargetEntity(dynamicObject.getLong("entity.id"));
            cellDao.setDimensionrange(dynamicObject.getString("dimensionrange"));
            cellDao.setEntityRange(dynamicObject.getString("entityrange"));
            cells.add(cellDao);
        }
        return contralDao;
    }

    /**
     * Compares every pair of rows once, resolving both ranges again for each pair. When the
     * control dimension is not Entity, rows whose entities do not intersect are skipped, so a row
     * with no entity range never clashes there. When the control dimension is Entity, only the
     * dimension ranges are compared. A shared dimension member throws, and the message lists the
     * overlapping members, plus the overlapping entities when the dimension is not Entity.
     */
    private static void checkSelf(IModelCacheHelper modelCache, String dimNumber, List<ContralCellDao> cells,Long bussModelId) {
        for(int i=0;i<cells.size();i++){
            for(int j=i+1;j<cells.size();j++){
                ContralCellDao c1 = cells.get(i);
                ContralCellDao c2 = cells.get(j);
                Set<String> entityMember1 = getAllDetailMember(modelCache,SysDimensionEnum.Entity.getNumber(),c1.getEntityRange(),bussModelId);
                Set<String> entityMember2 = getAllDetailMember(modelCache,SysDimensionEnum.Entity.getNumber(),c2.getEntityRange(),bussModelId);
                entityMember1.retainAll(entityMember2);
                if(entityMember1.isEmpty() && !SysDimensionEnum.Entity.getNumber().equals(dimNumber)){
                    continue;
                }
                Set<String> allDetailMember1 = getAllDetailMember(modelCache,dimNumber,c1.getDimensionrange(),bussModelId);
                Set<String> allDetailMember2 = getAllDetailMember(modelCache,dimNumber,c2.getDimensionrange(),bussModelId);
                allDetailMember1.retainAll(allDetailMember2);
                if(allDetailMember1.isEmpty()){
                    continue;
                }
                String errMsg =null;
                if(SysDimensionEnum.Entity.getNumber().equals(dimNumber)) {
                    errMsg = ResManager.loadResFormat("当前归口方案与自身归口范围相同，控制维度为“%1”，相同范围成员为“%2”，请仔细检查并重新设置。", "CentralizedServiceImpl_4", "epm-eb-common", dimNumber,allDetailMember1.toString());
                }else {
                    String showDim = dimNumber+"、"+SysDimensionEnum.Entity.getNumber();
                    errMsg = ResManager.loadResFormat("当前归口方案与自身归口范围相同，控制维度：%1，相同范围成员：%2、%3，请仔细检查并重新设置。", "CentralizedServiceImpl_7", "epm-eb-common",
                            showDim,
                            allDetailMember1.toString(),
                            entityMember1.toString());
                }
                throw new KDBizException(errMsg);
            }
        }
    }
}
