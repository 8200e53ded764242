/*
 * Builds one payload from a chain of tag commands and writes it to a single tag in one call.
 * Callers add commands and listeners, then call send. send records the mode and listener on the
 * shared ConnTagManager. It can prefix one encoded timestamp taken from the first command that
 * asks for it, then appends each command encoded through CommandRegistry and passes the joined
 * bytes to TagDataWriter. Because send reads the listener fields, the setter calls must come
 * before it.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.text.TextUtils;
import android.util.Log;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.enums.ConnectionState;
import com.valnora.esl.valtatia_v3.interfaces.OnQueryListener;
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener;
import com.valnora.esl.valtatia_v3.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valtatia.CommandRegistry;
import valtatia.TimestampCommand;

/**
 * 系统命令发送器。
 */
public class CommandSender {
    private final String macAddress;
    /**
     * Passed unchanged to TagDataWriter.writeData as its response flag.
     */
    private final boolean needResponse;
    /**
     * Holds TagCommand entries in insertion order, and that order is the order of their bytes in
     * the payload.
     */
    private final List commandList = new ArrayList();
    private final ConnTagManager connTagManager;
    private OnWriteLargeDataListener writeListener;
    private OnQueryListener queryListener;
    private TagModule tagModule;

    public CommandSender(String macAddress,
                         boolean needResponse,
                         ConnTagManager connTagManager,
                         TagModule tagModule) {
        this.macAddress = macAddress;
        this.needResponse = needResponse;
        this.connTagManager = connTagManager;
        this.tagModule = tagModule;
    }

    /**
     * Returns this so calls can be chained; duplicates are kept and each one is encoded.
     */
    public CommandSender addCommand(TagCommand command) {
        commandList.add(command);
        return this;
    }

    public void send() {
        // An empty chain or a blank MAC sends nothing, leaves ConnTagManager untouched and calls
        // no listener.
        if (commandList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(macAddress)) {
            LogUtil.e("error：macAddress null");
            return;
        }
        // A query listener takes precedence, so with both listeners set only the query listener is
        // registered. Otherwise the write listener, which may be null, replaces the manager's
        // current one.
        if (queryListener != null) {
            connTagManager.connectionStateMap.put(macAddress.toUpperCase(), ConnectionState.QUERY_COMMAND);
            connTagManager.mOnQueryListener = queryListener;
        } else {
            connTagManager.connectionStateMap.put(macAddress.toUpperCase(), ConnectionState.EXECUTE_COMMAND);
            connTagManager.mOnWriteLargeDataListener = writeListener;
        }
        // Only the first command is recorded as the current command, even when several are sent
        // together.
        connTagManager.currentCommand = (TagCommand) commandList.get(0);
        boolean hasOptionCode = false;
        Long optionCode = null;
        // The search stops at the first command that needs an option code, so codes of later
        // commands are ignored. If that first code is null, no prefix is added at all.
        for (Iterator iterator = commandList.iterator(); iterator.hasNext(); ) {
            TagCommand command = (TagCommand) iterator.next();
            if (command.needsOptionCode()) {
                optionCode = command.getOptionCode();
                hasOptionCode = true;
                break;
            }
        }
        int totalLength = 0;
        byte[] optionCodeBytes = null;
        if (hasOptionCode && optionCode != null) {
            optionCodeBytes = TimestampCommand.encodeTimestamp(optionCode);
            totalLength = optionCodeBytes.length;
        }
        int commandSize = commandList.size();
        byte[][] commandBytes = new byte[commandSize][];
        for (int i = 0; i < commandList.size(); i++) {
            TagCommand command = (TagCommand) commandList.get(i);
            byte[] sendByte = CommandRegistry.forType(command.getType()).encode(macAddress, tagModule, command.getParams());
            totalLength += sendByte.length;
            commandBytes[i] = sendByte;
        }
        // Example: a 6-byte prefix and commands of 4 and 10 bytes give a 20-byte buffer, with the
        // commands copied at offsets 6 and 10.
        byte[] resultByte = new byte[totalLength];
        int offset = 0;
        if (optionCodeBytes != null) {
            System.arraycopy(optionCodeBytes, 0, resultByte, offset, optionCodeBytes.length);
            offset += optionCodeBytes.length;
        }
        for (byte[] command : commandBytes) {
            System.arraycopy(command, 0, resultByte, offset, command.length);
            offset += command.length;
        }
        Log.d("esl", "total data length: " + totalLength);
        TagDataWriter.writeData(macAddress, resultByte, needResponse);
    }

    public CommandSender setQueryListener(OnQueryListener queryListener) {
        this.queryListener = queryListener;
        return this;
    }

    public CommandSender setWriteListener(OnWriteLargeDataListener writeListener) {
        this.writeListener = writeListener;
        return this;
    }
}
