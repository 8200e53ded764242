package com.valnora.esl.base;

import java.util.List;
import java.util.Map;

/**
 * 设备查询配置接口
 *
 * <p>负责管理协议的字段查询能力，包括：
 * <ul>
 *     <li>支持的查询字段列表</li>
 *     <li>构建查询指令</li>
 *     <li>字段名称的业务命名与协议内部命名转换</li>
 * </ul>
 *
 */
public interface IDeviceQueryConfig {

    /**
     * 获取支持的查询字段列表
     *
     * @return 支持的字段列表
     */
    List<String> getSupportedFields();

    /**
     * 构建查询指令
     *
     * <p>根据指定的字段列表，生成一个或多个查询指令</p>
     *
     * @param deviceCompact 扫描设备
     * @param fields        查询字段列表
     *
     * @return 查询指令列表
     */
    List<ICommand> buildQueryCommands(Device deviceCompact, List<String> fields);

    /**
     * 获取业务字段到协议字段的映射关系
     *
     * @return 业务字段到协议字段的映射表
     */
    Map<String, String> getFieldMapping();

    /**
     * 获取协议字段到业务字段的映射关系
     *
     * @return 协议字段到业务字段的映射表
     */
    Map<String, String> getReverseFieldMapping();
}
