package kd.epm.eb.common.bgmddatalock.v2;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.QFBuilder;

/**
 * Where the lock rules of a dataset live on the OLAP store.
 */
public class DataLockService {

    private static final DataLockService INSTANCE = new DataLockService();

    public static DataLockService getInstance() {
        return INSTANCE;
    }

    /**
     * The cube that keeps the dataset's cells: the model's cube for the EB applications, else the
     * dataset's own.
     */
    public String getCubeNumber(Long dataSetId) {
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add("id", "=", dataSetId);
        // Only id, number and model are read.
        DynamicObject dataSet = QueryServiceHelper.queryOne("eb_dataset", "id,number,model", qfBuilder.toArray());
        if (dataSet == null) {
            // A missing dataset fails here with its id in the message rather than returning null.
            throw new KDBizException(ResManager.loadResFormat("数据集不存在：%1。", "DataLockService_0", "epm-eb-common", dataSetId));
        }
        // The number serves as the dataset's name as well. Whether the model's cube or the
        // dataset's is used depends on the model's application. This also builds the model cache
        // on first use.
        return ShrekOlapUtils.getCubeNumber(ModelCacheContext.getOrCreate(dataSet.getLong("model")).getModelobj(),
                new Dataset(dataSet.getLong("id"), dataSet.getString("number")));
    }
}
