/*
 * Stores and reads centralized control schemes: a header record with its rows in the orgrange
 * entry collection. Saving goes through toEntity, which loads the stored record by id or makes a
 * new one, copies the DAO's fields onto it and rebuilds every row. Reading turns records back into
 * DAOs through CentraliTransUtils. One shared instance is handed out by getInstance.
 */
package kd.epm.eb.common.central;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.control.BgControlCache;

/**
 * 集中控制方案的存取：表头 eb_centralized_entity，各行在单据体 orgrange
 */
public class CentralizedMapper {

    private static final String ENTITYNAME = "eb_centralized_entity";

    /**
     * The fields loaded when listing a business model's schemes; getContral loads the record
     * without a field list.
     */
    private static final String FIELDS = "id,number,description,model,dimension,bussmodel,account,status,"
            + "orgrange.entity,orgrange.dimensionrange,orgrange.entityrange";

    /**
     * Created eagerly; the class keeps no state of its own, so the one instance can be shared.
     */
    private static final CentralizedMapper instance = new CentralizedMapper();

    public static CentralizedMapper getInstance() {
        return instance;
    }

    private CentralizedMapper() {
    }

    /**
     * Saves the scheme, new when its id is 0, and gives it back with its id.
     */
    public ContralDao saveContral(ContralDao contralDao) {
        DynamicObject entity = toEntity(contralDao);
        SaveServiceHelper.save(entity);
        // The id is read back from the saved object, so a new scheme's DAO carries the id the save
        // assigned.
        contralDao.setId(entity.getLong("id"));
        // Clears the model's centralized entry in BgControlCache after each single save, so later
        // reads see the change.
        BgControlCache.clearCentralized(contralDao.getModelId());
        return contralDao;
    }

    /**
     * Saves all schemes in one call; unlike saveContral it writes no ids back to the DAOs and does
     * not clear BgControlCache.
     */
    public void saveImportContral(List<ContralDao> contralDaos) {
        List<DynamicObject> entities = new ArrayList<>(contralDaos.size());
        for (ContralDao contralDao : contralDaos) {
            entities.add(toEntity(contralDao));
        }
        SaveServiceHelper.save(entities.toArray(new DynamicObject[0]));
    }

    public ContralDao getContral(Long id) {
        return CentraliTransUtils.doj2dao(BusinessDataServiceHelper.loadSingle(id, ENTITYNAME));
    }

    /**
     * The enabled schemes of the business model.
     */
    public List<ContralDao> getContralByModelId(Long modelId, Long bussmodelId) {
        // The three conditions are joined with and, so only schemes with status true in this model
        // and business model come back.
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and("bussmodel", "=", bussmodelId);
        qFilter.and("status", "=", true);
        List<ContralDao> contralDaos = new ArrayList<>();
        for (DynamicObject entity : BusinessDataServiceHelper.load(ENTITYNAME, FIELDS, qFilter.toArray())) {
            contralDaos.add(CentraliTransUtils.doj2dao(entity));
        }
        return contralDaos;
    }

    /**
     * The stored scheme with the DAO's values, its rows replaced. Creator and create date are set only
     * when the DAO carries them, so an update keeps the stored ones.
     */
    private DynamicObject toEntity(ContralDao contralDao) {
        // Loaded with all its fields so that fields not set below keep their stored values on
        // save.
        DynamicObject entity = BusinessDataServiceHelper.loadSingle(contralDao.getId(), ENTITYNAME);
        if (entity == null) {
            entity = BusinessDataServiceHelper.newDynamicObject(ENTITYNAME);
            entity.set("id", contralDao.getId());
        }
        entity.set("number", contralDao.getNumber());
        entity.set("description", contralDao.getDescription());
        entity.set("model", contralDao.getModelId());
        entity.set("dimension", contralDao.getDimensionId());
        entity.set("bussmodel", contralDao.getBussmodelId());
        entity.set("account", contralDao.getAccounts());
        entity.set("accountnames", contralDao.getAccountNames());
        entity.set("status", contralDao.isEnable());
        if (contralDao.getCreater() != null) {
            entity.set("creator", contralDao.getCreater());
            entity.set("createdate", contralDao.getCreatedate());
        }
        entity.set("modifier", contralDao.getModifier());
        entity.set("modifydate", contralDao.getModifydate());
        DynamicObjectCollection orgrange = entity.getDynamicObjectCollection("orgrange");
        // Rows are cleared and rebuilt from the DAO, so an update drops rows the DAO no longer
        // holds and follows the DAO's row order.
        orgrange.clear();
        for (ContralCellDao cell : contralDao.getCells()) {
            DynamicObject row = orgrange.addNew();
            row.set("entity", cell.getTargetEntity());
            row.set("dimensionrange", cell.getDimensionrange());
            row.set("dimensionrangeshow", cell.getDimensionrangeShow());
            row.set("rangenumbers", cell.getRangenumbers());
            row.set("entityrange", cell.getEntityRange());
            row.set("entityrangenumbers", cell.getEntityRangeNumbers());
        }
        return entity;
    }
}
