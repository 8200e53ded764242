/*
 * Encodes a firmware upgrade command as a header followed by a body. The header is the command
 * bytes for 0x03 plus a 4-byte body length in reversed DataConverter byte order. The body is an
 * upgrade flag byte, a target byte, and then the raw upgrade data. decode is not used and always
 * returns null.
 */
package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.upgrade.UpgradeFirmwareCommandParams;
import com.valnora.esl.valtatia_v3.manager.DataConverter;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

class FirmwareUpgradeEncoder implements CommandEncoder {

    /**
     * 构建固件升级命令的头部信息
     * 头部格式相同：[命令码] + [数据长度](4字节)
     */
    private static byte[] buildHeader(int dataLength) {
        // The length field is built by DataConverter.intToBytes and then reversed in place, so its
        // byte order is the opposite of what intToBytes produces.
        byte[] command = ByteUtils.intToByteArray(0x03);
        byte[] lengthBytes = DataConverter.intToBytes(dataLength, 4);
        DataConverter.reverseBytes(lengthBytes);
        return ByteUtils.concat(command, lengthBytes);
    }

    @Override
    public byte[] encode(String modelId, TagModule tagModule, Object cmdParams) {
        if (!(cmdParams instanceof UpgradeFirmwareCommandParams)) {
            throw new IllegalArgumentException("Invalid params type for FirmwareUpgradeCommandEncoder");
        }

        UpgradeFirmwareCommandParams params = (UpgradeFirmwareCommandParams) cmdParams;
        // 数据体结构:
        // [升级标志(1B)] [目标(1B)] [升级数据(N B)]
        byte[] upgradeData = params.getUpgradeData();
        // The length covers the two flag bytes plus the data, for example 2 + 100 = 102 for 100
        // bytes of data. getUpgradeData must not return null, because its length is read here.
        int dataLength = 1 + 1 + upgradeData.length;

        byte[] bodyData = new byte[dataLength];
        // 升级标志
        bodyData[0] = (byte) (params.isLinkUpgrade() ? 1 : 0);
        // 目标
        bodyData[1] = (byte) params.getDfuTarget();
        // 升级数据
        System.arraycopy(upgradeData, 0, bodyData, 2, upgradeData.length);

        // The header is built from dataLength, so it always matches bodyData.length.
        byte[] header = buildHeader(dataLength);
        return ByteUtils.concat(header, bodyData);
    }

    @Override
    public Object decode(byte[] responseData) {
        return null;
    }
}
