/*
 * Reads one setting by key. encodeCommand builds the request with LCDSettingUtils.getAny, and the
 * command type carries the key so that each query in a batch can be told apart.
 */
package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

/**
 * PGLCD标准查询命令
 * 继承自BasePGLCDQueryCommand，按queryKey进行查询
 */
public class PGLCDQueryCommand extends BasePGLCDQueryCommand {
    
    private final String queryKey;
    
    public PGLCDQueryCommand(String queryKey) {
        // Passes true to the base constructor, as the remote-server and wifi commands also do.
        super(true);
        this.queryKey = queryKey;
    }
    
    @Override
    public byte[] encodeCommand() throws Exception {
        return LCDSettingUtils.getAny(queryKey);
    }
    
    @Override
    public boolean allowFailureContinue() {
        return true; // 查询失败允许继续执行后续查询
    }
    
    @Override
    public String getCommandType() {
        // Example: the key "x" gives the type "QUERY-x".
        return "QUERY-" + queryKey;
    }
    
    /**
     * 获取查询的key
     */
    public String getQueryKey() {
        return queryKey;
    }
}
