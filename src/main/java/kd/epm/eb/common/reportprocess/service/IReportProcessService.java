package kd.epm.eb.common.reportprocess.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessConfig;

/**
 * 填报进度接口
 **/
public interface IReportProcessService {

    /**
     * 获取完成进度通过自然维度组合
     *
     * @param modelId         模型标识
     * @param tempId          模板标识
     * @param entityId        组织标识
     * @param yearId          年份标识
     * @param dataTypeId      数据类型
     * @param versionId       版本类型
     * @return 完成进度
     */
    ReportProcess getReportProcess(Long modelId, Long tempId, Long entityId,
                                   Long yearId, Long dataTypeId
            , Long versionId);

    /**
     * 获取完成进度
     *
     * @param modelId 模型标识
     * @return 完成进度
     */
    List<ReportProcess> getReportProcessList(Long modelId);

    /**
     * 获取完成进度
     *
     * @param modelId             模型标识
     * @param isIncludeOtherField 是否包含其他组合信息
     * @return 完成进度
     */
    List<ReportProcess> getReportProcessList(Long modelId, Boolean isIncludeOtherField);

    /**
     * 获取完成进度
     *
     * @param modelId         模型标识
     * @param yearId          年份标识
     * @param versionId       版本类型
     * @param dataTypeId      数据类型
     * @param entityIds       组织标识集合
     * @param tempIds         模板标识集合
     * @return 完成进度集合
     */
    List<ReportProcess> getReportProcessList(Long modelId, Long yearId,
                                             Long versionId, Long dataTypeId,
                                             Set<Long> entityIds, Set<Long> tempIds);

    /**
     * 获取完成进度
     * @param reportProcessIds 完成进度标识集合
     * @return 完成进度集合
     */
    List<ReportProcess> getReportProcessList(Set<Long> reportProcessIds);

    /**
     * 获取完成进度
     * @param modelId 模型标识
     * @param tempId 模板标识
     * @return 完成进度集合
     */
    List<ReportProcess> getReportProcessList(Long modelId, Long tempId);

    /**
     * 获取完成进度列表
     *
     * @param modelId   模型标识
     * @param entityIds 组织标识集合
     */
    List<ReportProcess> getReportProcessList(Long modelId, Set<Long> entityIds);

    /**
     * Returns the completion progress records for a model, year, version and data type, limited to
     * the given organizations and templates; the view identifier selects the organization view the
     * entity ids belong to.
     */
    List<ReportProcess> getReportProcessList(Long modelId, Long yearId, Set<Long> entityIds, Set<Long> tempIds,
                                             Long versionId, Long dataTypeId, Long viewId);

    /**
     * Same combination query as the view-aware list, further narrowed by a set of status strings;
     * only records whose status appears in the white list are meant to be returned.
     */
    List<ReportProcess> getReportProcessListWithStatus(Long modelId, Long yearId, Set<Long> entityIds, Set<Long> tempIds,
            Long versionId, Long dataTypeId, Long viewId, Set<String> whiteList);

    /**
     * 根据请求列表获取完成进度列表
     */
    List<ReportProcess> getReportProcessList(List<BaseRptProcessRequest> rptProcessRequestList);

    /**
     * Like the request-list lookup, but the returned progress records also carry the extra
     * combination information beyond the natural dimensions.
     */
    List<ReportProcess> getReportProcessListWithOtherMsg(List<BaseRptProcessRequest> rptProcessRequestList);

    /**
     * 获取已存在完成进度
     *
     * @param modelId   模型标识
     * @param entityIds 组织标识集合
     * @param tempIds   模板标识集合
     * @param yearIds   年份标识集合
     * @param dataTypeIds 数据类型
     * @param versionIds  版本类型
     * @param entityRangeMap  组织视图 | 模板 | 组织是否包含子组织
     * @return 完成进度映射关系
     */
    Map<ReportProcess, Integer> queryReportProcess(Long modelId, Set<Long> entityIds, Set<Long> tempIds,
                                                   Set<Long> yearIds,
                                                   Set<Long> dataTypeIds, Set<Long> versionIds,
                                                   Map<String, Map<Long, Set<Long>>> entityRangeMap);

    /**
     * 完成进度集合转化为完成进度集合组合映射
     *
     * @param reportProcessList 完成进度集合
     * @return 完成组合映射
     */
    Map<ReportProcess, ReportProcess> convertReportProcessListToCombinationMap(List<ReportProcess> reportProcessList);

    /**
     * 创建完成进度
     *
     * @param baseRptProcessRequest 请求对象
     * @param reportProcessConfig 进度信息配置
     * @return 完成进度列表
     */
    List<ReportProcess> createReportProcessList(BaseRptProcessRequest baseRptProcessRequest, ReportProcessConfig reportProcessConfig);

    /**
     * 删除完成进度
     *
     * @param rptProcessIdSet 完成进度标识集合
     */
    void deleteReportProcess(Set<Long> rptProcessIdSet);

    /**
     * 保存完成进度
     */
    void saveReportProcess(List<Object[]> batchParam);

    /**
     * 更新完成进度
     */
    void updateReportProcess(List<Object[]> batchParam);

    /**
     * 更新完成进度状态
     *
     * @param rptProcessRequest 请求对象
     */
    void updateReportProcessStatus(UpdateRptProcessStatusRequest rptProcessRequest);

    /**
     * Batch form of the status update, taking one request per progress record to change.
     */
    void updateReportProcessStatus(List<UpdateRptProcessStatusRequest> rptProcessRequestList);
}
