/*
 * Collects tag advertisements from BleScanner into a MAC-keyed map and periodically reports them
 * to an OnScanTagResultListener. onScanResult drops addresses outside the optional filter and
 * merges details from persisted ESLDeviceCacheManager entries. For records that pass
 * isTagAdvertisement, it parses them into the TagModule and writes the device info back to that
 * cache. A main-looper Handler drives timing: prepareScan starts the scanner after 20 ms and the
 * periodic report after 1 s, and a stop task fires after the scan time. The results map is shared
 * by the scan callback, the handler tasks and getTagModule, and it is emptied at each start and at
 * the timed stop.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valnora.esl.valtatia_v3.bean.DeviceInfo;
import com.valnora.esl.valtatia_v3.bean.ESLDeviceCache;
import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.enums.BluetoothState;
import com.valnora.esl.valtatia_v3.interfaces.OnScanCallback;
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener;
import com.valnora.esl.valtatia_v3.scan.ScanResultListener;
import com.valnora.esl.valtatia_v3.utils.BLETool;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;
import com.valnora.esl.valtatia_v3.utils.ESLDeviceCacheManager;
import com.valnora.esl.valtatia_v3.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ScanDeviceManager implements ScanResultListener, OnScanCallback {
    private final String tag = "ScanDeviceManager";
    /**
     * Duration in milliseconds used by the two-argument startScan; setDefaultScanTime keeps it at
     * 3000 or more.
     */
    private long scanTime = 60000;
    /**
     * Written by startScan and stopScan and read later inside posted tasks, hence volatile.
     */
    private volatile Context mContext;
    /**
     * Checked by scanRunnable each time it runs, so clearing it ends the periodic reports.
     */
    private volatile boolean scanning = false;
    private OnScanTagResultListener scanListener;
    /**
     * Bound to the main looper, so every posted task and every listener report runs on the main
     * thread.
     */
    private Handler mHandler;
    /**
     * Keyed by the address exactly as the device reports it, while getTagModule uppercases its
     * argument before looking it up.
     */
    private ConcurrentHashMap<String, TagModule> mScanResults;

    /**
     * Keys are stored uppercased and compared with the uppercased scan address, so entries match
     * regardless of case.
     */
    private ConcurrentHashMap<String, Boolean> mFilterMacs = new ConcurrentHashMap<>();

    private volatile boolean mIsFilterMac = false;
    /**
     * Type codes accepted at advertisement byte 8, as hex text; parseScanRecord splits them into
     * device-info and status groups.
     */
    private final String[] tagTypeCodes = new String[]{"00", "01", "04", "07", "08", "09", "0B", "0D", "0E", "0F", "10", "11", "0A", "13", "15", "21"};

    ScanDeviceManager() {
        mHandler = new Handler(Looper.getMainLooper());
        mScanResults = new ConcurrentHashMap<>();
    }

    /**
     * For an unseen MAC, builds a module only if a persisted cache entry exists, so a tag can be
     * listed before its device-info advertisement arrives. For a known module, it fills DeviceInfo
     * only when that is still missing and never overwrites existing info.
     */
    private void updateModuleFromCache(ConcurrentHashMap<String, TagModule> scanResults, String deviceMac, int rssi) {
        if (!scanResults.containsKey(deviceMac)) {
            ESLDeviceCache esLDevice = ESLDeviceCacheManager.getInstance(mContext).getCache(deviceMac);
            if (esLDevice != null) {
                TagModule module = new TagModule(deviceMac);
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setFirmwareVersion(esLDevice.getFirmwareVersion());
                deviceInfo.setProductId(esLDevice.getProduceId());
                deviceInfo.setScreenId(esLDevice.getScreenId());
                deviceInfo.setDoubleScreenType(esLDevice.getDoubleScreenType());
                module.setDeviceInfo(deviceInfo);
                module.setSides(esLDevice.getSides());
                module.setRssi(rssi);
                module.updateTimestamp();
                scanResults.put(deviceMac, module);
            }
        } else {
            TagModule module = scanResults.get(deviceMac);
            if (module.getDeviceInfo() == null) {
                ESLDeviceCache esLDevice = ESLDeviceCacheManager.getInstance(mContext).getCache(deviceMac);
                if (esLDevice != null) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setFirmwareVersion(esLDevice.getFirmwareVersion());
                    deviceInfo.setProductId(esLDevice.getProduceId());
                    deviceInfo.setScreenId(esLDevice.getScreenId());
                    deviceInfo.setDoubleScreenType(esLDevice.getDoubleScreenType());
                    module.setDeviceInfo(deviceInfo);
                    // RSSI is refreshed here only when info is filled in; tag advertisements
                    // refresh it in onScanResult.
                    module.setRssi(rssi);
                    module.setSides(esLDevice.getSides());
                }
            }
        }
    }

    public void setDefaultScanTime(long scanTime) {
        // Example: 1500 becomes 3000, and 5000 is kept as is.
        if (scanTime < 3000) {
            scanTime = 3000;
        }
        this.scanTime = scanTime;
    }

    public void setFilterMacList(List<String> macAddressList) {
        mFilterMacs.clear();
        // A null or empty list turns filtering off; blank entries are skipped but still leave
        // filtering on.
        if (macAddressList == null || macAddressList.isEmpty()) {
            mIsFilterMac = false;
        } else {
            for (String s : macAddressList) {
                if (!TextUtils.isEmpty(s)) {
                    mFilterMacs.put(s.toUpperCase(), true);
                }
            }
            mIsFilterMac = true;
        }
    }

    public void startScan(Context context, OnScanTagResultListener listener) {
        startScan(context, scanTime, listener);
    }

    public void startScan(Context context, long scanTime, OnScanTagResultListener listener) {
        // The parameter shadows the field, so a clamped value here does not change the default.
        this.scanListener = listener;
        prepareScan(context);
        if (scanTime < 3000) {
            scanTime = 3000;
        }
        // prepareScan has already removed any pending stop task, so a restart replaces the old
        // timer instead of adding a second one.
        mHandler.postDelayed(stopScanRunnable, scanTime);
    }

    /**
     * 执行扫描操作的准备工作
     */
    private void prepareScan(Context context) {
        // Clears results and pending tasks first, so a restart neither keeps old tags nor stacks
        // timers.
        clearScanResult();
        scanning = true;
        mHandler.removeCallbacks(scanRunnable);
        mHandler.removeCallbacks(stopScanRunnable);
        // The first periodic report comes after 1 s, and scanRunnable then re-posts itself.
        mHandler.postDelayed(scanRunnable, 1000);
        this.mContext = context;
        // Starting the scanner is deferred 20 ms onto the main looper and reads mContext at that
        // moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleScanner instance = BleScanner.getInstance(mContext);
                instance.setScanResultListener(ScanDeviceManager.this);
                instance.startScan();
            }
        }, 20);
    }

    @Override
    public void onScanResult(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The system reports addresses in upper case, the form getTagModule looks up.
        final String deviceMac = device.getAddress();
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        final String macFormat = deviceMac.toUpperCase();
        // With filtering on, only listed addresses reach the results.
        if (mIsFilterMac && !mFilterMacs.containsKey(macFormat)) {
            return;
        }
        String deviceName = device.getName();
        // Captured before the cache merge, so the name is set only on a module that the merge has
        // just created.
        boolean wasKnown = mScanResults.containsKey(deviceMac);
        try {
            //如果缓存中存在这个device，但是没扫到广播包
            updateModuleFromCache(mScanResults, deviceMac, rssi);
        } catch (Exception e) {
            LogUtil.e("readFromCache error；" + e.getMessage());
        }
        TagModule cachedModule = mScanResults.get(deviceMac);
        if (!wasKnown && cachedModule != null) {
            // Tags without an advertised name are listed as ShelfTag.
            cachedModule.setName(TextUtils.isEmpty(deviceName) ? "ShelfTag" : deviceName);
        }
        // Other records may still have created a module from cache above, but they never update or
        // add one here.
        if (isTagAdvertisement(device, scanRecord)) {
            // An existing module is updated in place, and any DeviceInfo the parse yields is
            // written back to the persisted cache.
            if (mScanResults.containsKey(deviceMac)) {
                TagModule tagModule = mScanResults.get(deviceMac);
                tagModule.setScanRecord(scanRecord);
                tagModule.setRssi(rssi);
                tagModule.updateTimestamp();
                parseScanRecord(tagModule, scanRecord);
                saveCache(deviceMac, tagModule.getSides(), tagModule.getDeviceInfo());
            } else {
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = "ShelfTag";
                }
                TagModule tagModule = new TagModule(deviceMac);
                tagModule.setScanRecord(scanRecord);
                tagModule.updateTimestamp();
                tagModule.setRssi(rssi);
                tagModule.setName(deviceName);
                parseScanRecord(tagModule, scanRecord);
                saveCache(deviceMac, tagModule.getSides(), tagModule.getDeviceInfo());
                // The module is inserted only after parsing, so reports never pick it up
                // half-filled.
                mScanResults.put(deviceMac, tagModule);
            }
        }
    }

    /**
     * Nothing is stored without DeviceInfo. Cache failures are logged and swallowed so that
     * scanning continues.
     */
    private void saveCache(final String deviceMac, final int sides, final DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            try {
                String softVersion = deviceInfo.getFirmwareVersion();
                int screenId = deviceInfo.getScreenId();
                String produceId = deviceInfo.getProductId();
                int doubleScreenType = deviceInfo.getDoubleScreenType();
                ESLDeviceCacheManager.getInstance(mContext).updateCache(deviceMac, produceId, sides, softVersion, screenId, doubleScreenType);
            } catch (Exception e) {
                LogUtil.e("updateCache error；" + e.getMessage());
            }
        }
    }

    /**
     * Byte 8 selects the handler. Status records are parsed only at length 29 or 31, and other
     * lengths are ignored. Callers pass records already checked by isTagAdvertisement, which
     * requires at least 29 bytes.
     */
    private void parseScanRecord(TagModule tag, byte[] scanRecord) {
        if (scanRecord.length < 8) {
            return;
        }
        String typeCode = ByteUtils.toHexString(new byte[]{scanRecord[8]});

        switch (typeCode) {
            case "00":
            case "04":
            case "07":
            case "08":
            case "09":
            case "0B":
            case "0D":
            case "0E":
            case "0F":
            case "10":
            case "11":
            case "13":
            case "15":
                tag.dealDeviceInfo(scanRecord);
                break;
            case "01":
            case "0A":
            case "21":
                if (scanRecord.length == 29) {
                    tag.dealTagStatus(scanRecord);
                } else if (scanRecord.length == 31) {
                    tag.dealTagStatus2(scanRecord);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works on the hex text of the record: characters 10–14 are bytes 5–6, 14–16 are byte 7, and
     * 16–18 are byte 8. Example: a record whose text from position 10 reads 3906CA01 passes,
     * because 01 is in tagTypeCodes. A record shorter than 29 bytes, or a null one, fails before
     * any substring is taken.
     */
    private boolean isTagAdvertisement(BluetoothDevice device, byte[] rawAdvData) {
        if (rawAdvData == null) return false;
        if (rawAdvData.length < 29) return false;
        int len = rawAdvData.length;
        byte[] newData = new byte[len];
        System.arraycopy(rawAdvData, 0, newData, 0, len);
        String scanManu = ByteUtils.toHexString(newData);
        //厂商ID
        String companyid = scanManu.substring(10, 14);
        //自定义ID
        String diyid = scanManu.substring(14, 16);
        if (!companyid.equals("3906")) {
            return false;
        }
        if (!diyid.equals("CA")) {
            return false;
        }
        String deviceTypeCode = scanManu.substring(16, 18);
        return Arrays.asList(tagTypeCodes).contains(deviceTypeCode);
    }


    @Override
    public void stopScan(final Context context) {
        // Dropping the listener first means no further report can reach the caller; the results
        // themselves are kept.
        this.scanListener = null;
        this.mContext = context;
        scanning = false;
        mHandler.removeCallbacks(scanRunnable);
        mHandler.removeCallbacks(stopScanRunnable);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The scanner is stopped only when Bluetooth reports as on.
                if (BLETool.checkBluetooth(context).equals(BluetoothState.BLUETOOTH_ON)) {
                    BleScanner instance = BleScanner.getInstance(mContext);
                    instance.stopScan();
                }
            }
        }, 20);
    }


    /**
     * Re-posts itself every 1030 ms while scanning is set. The re-post happens before the report,
     * so reporting does not delay the next cycle.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                mHandler.removeCallbacks(scanRunnable);
                return;
            }
            mHandler.postDelayed(scanRunnable, 1030);
            if (scanListener != null) {
                ArrayList<TagModule> tags = new ArrayList<>();
                Set<Map.Entry<String, TagModule>> entries = mScanResults.entrySet();
                for (Map.Entry<String, TagModule> entry : entries) {
                    TagModule tag = entry.getValue();
                    // Modules without DeviceInfo, such as status-only tags with no cache entry,
                    // are kept in the map but not reported.
                    if (tag.getDeviceInfo() != null) {
                        tags.add(tag);
                    }
                }
                scanListener.onScanTagResult(tags);
            }
        }
    };
    /**
     * Sends the final list through onStopScan before stopScan clears the listener; in the opposite
     * order the final report would be lost.
     */
    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanListener != null) {
                ArrayList<TagModule> tags = new ArrayList<>();
                Set<Map.Entry<String, TagModule>> entries = mScanResults.entrySet();
                for (Map.Entry<String, TagModule> entry : entries) {
                    TagModule tag = entry.getValue();
                    if (tag.getDeviceInfo() != null) {
                        tags.add(tag);
                    }
                }
                scanListener.onStopScan(tags);
            }
            stopScan(mContext);
            // After a timed stop, getTagModule returns null until the next scan fills the map
            // again.
            clearScanResult();
        }
    };


    public void clearScanResult() {
        mScanResults.clear();
    }

    /**
     * Uppercases the argument before lookup; a null MAC throws NullPointerException.
     */
    public TagModule getTagModule(String macAddress) {
        return mScanResults.get(macAddress.toUpperCase());
    }
}
