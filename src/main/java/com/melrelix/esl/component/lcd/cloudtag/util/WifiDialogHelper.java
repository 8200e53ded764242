/*
 * Shows a bottom dialog listing Wi-Fi networks taken from LCDUtils' current Wi-Fi map, and reports
 * the chosen SSID and whether it is secured. showWifiSelectionDialog filters the map. If the map
 * is still empty, it polls every 200 ms for up to 8 s behind a wait dialog, then gives up with a
 * toast. Once shown, CustomBottomDialog reloads the list once per second, up to ten times, while
 * it stays visible, and resizes the list each time. Tapping a row calls the listener and dismisses
 * the dialog, which also stops the reloading.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.melrelix.common.R;
import com.melrelix.common.util.ToastUtil;
import com.melrelix.esl.component.lcd.cloudtag.entity.WifiType;
import com.valnora.esl.valtatia_v3.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.res2.StringResources;

public class WifiDialogHelper {

    public interface OnWifiSelectedListener {
        void onSelected(String ssid, boolean isEncrypted);
    }

    // 过滤 wifi 列表
    private static List<WifiType> filterWifi(Activity activity, boolean isEncryption) {
        Map<String, WifiType> wifiMap = LCDUtils.INSTANCE.getCurrentWifiMap();
        List<WifiType> wifiList = new ArrayList<>(wifiMap.values());
        List<WifiType> tempList = new ArrayList<>();
        for (WifiType wifiType : wifiList) {
            if (isEncryption) {
                if (false == TextUtils.isEmpty(wifiType.security)) {
                    tempList.add(wifiType);
                }
            } else {
                tempList.add(wifiType);
            }
        }
        return tempList;
    }

    // 显示 wifi
    private static void showCustomBottomDialog(boolean isEncryption, Activity activity, OnWifiSelectedListener listener, List<WifiType> initialList) {
        CustomBottomDialog dialog = new CustomBottomDialog(activity,listener);
        dialog.show(isEncryption, initialList);
    }

    // 主方法
    public static void showWifiSelectionDialog(boolean isEncryption, Activity activity, OnWifiSelectedListener listener) {

        List<WifiType> wifiTypeList = filterWifi(activity, isEncryption);

        if (wifiTypeList == null || wifiTypeList.isEmpty()) {
            WaitDialog.show(activity.getString(StringResources.loading));
            final Handler handler = new Handler(Looper.getMainLooper());
            // Polls on the main thread, first at once and then every 200 ms. startTime is taken
            // when the runnable is created, so after a little over 8 s, about 40 retries, the wait
            // dialog is dismissed and a toast shown.
            handler.post(new Runnable() {
                long startTime = System.currentTimeMillis();

                @Override
                public void run() {
                    List<WifiType> list = filterWifi(activity, isEncryption);
                    if (list != null && !list.isEmpty()) {
                        WaitDialog.dismiss();
                        showCustomBottomDialog(isEncryption, activity, listener, list);
                    } else {
                        if (System.currentTimeMillis() - startTime > 8000) {
                            WaitDialog.dismiss();
                            ToastUtil.showToast(activity.getString(StringResources.no_wifi_scanned));
                            return;
                        }
                        handler.postDelayed(this, 200);
                    }
                }
            });
        } else {
            showCustomBottomDialog(isEncryption, activity, listener, wifiTypeList);
        }
    }

    /**
     * Views and window settings are applied in the constructor. show(boolean, List) is the entry
     * point that also fills the list and starts the reloading.
     */
    private static class CustomBottomDialog extends Dialog {
        private RecyclerView recyclerView;
        private WifiListAdapter adapter;
        private Handler refreshHandler;
        private Activity activity;
        private OnWifiSelectedListener listener;

        public CustomBottomDialog(Activity activity, OnWifiSelectedListener listener) {
            super(activity, R.style.CustomBottomDialogStyle);
            this.activity = activity;
            this.listener = listener;
            initViews();
            setupWindow();
        }

        private void initViews() {
            View rootView = LayoutInflater.from(activity).inflate(com.melrelix.esl.component.lcd.cloudtag.R.layout.lcd_dialog_wifi_custom_bottom, null);
            recyclerView = rootView.findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.recyclerWifiList1);
            adapter = new WifiListAdapter(listener, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
            setContentView(rootView);
        }

        private void setupWindow() {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The dialog is anchored to the bottom at full width with a transparent window
                // background, so the inflated layout and the style's animation define its look.
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setWindowAnimations(R.style.BottomDialogAnimation);
            }
        }

        private void startPeriodicRefresh(boolean isEncryption) {
            refreshHandler = new Handler(Looper.getMainLooper());
            // A one-element array lets the anonymous runnable change its count. Runs 1 to 10
            // reload the list and the 11th stops, and a dialog no longer showing stops it earlier.
            final int[] refreshCount = {0};
            Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (refreshCount[0]++ < 10 && isShowing()) {
                        List<WifiType> newList = filterWifi(activity, isEncryption);
                        LogUtil.e("定时获取数据的数量: " + newList.size());
                        adapter.updateData(newList);
                        updateRecyclerViewHeight(newList.size());
                        refreshHandler.postDelayed(this, 1000);
                    }
                }
            };
            refreshHandler.post(refreshRunnable);
        }

        private void updateRecyclerViewHeight(int itemCount) {
            // Height is 48 dp per row, capped at 70% of screen height. Example: density 3 gives
            // 144 px rows; 20 rows make 2880 px, and on a 2400 px screen the cap of 1680 px wins.
            int itemHeight = dp2px(activity, 48);
            int totalHeight = itemHeight * itemCount;
            int screenHeightLimit = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.7f);

            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = Math.min(totalHeight, screenHeightLimit);
            recyclerView.setLayoutParams(params);
        }

        @Override
        public void dismiss() {
            // Drops any queued reload before dismissing. refreshHandler is null if show() was
            // never called.
            if (refreshHandler != null) {
                refreshHandler.removeCallbacksAndMessages(null);
            }
            super.dismiss();
        }

        public void show(boolean isEncryption, List<WifiType> initialList) {
            // The dialog is shown first, then filled, sized and set reloading.
            super.show();
            adapter.updateData(initialList);
            updateRecyclerViewHeight(initialList.size());
            startPeriodicRefresh(isEncryption);
        }
    }

    private static class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
        private List<WifiType> wifiList = new ArrayList<>();
        private final OnWifiSelectedListener listener;
        private final Dialog dialog;

        public WifiListAdapter(OnWifiSelectedListener listener, Dialog dialog) {
            this.listener = listener;
            this.dialog = dialog;
        }

        @NonNull
        @Override
        public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.melrelix.esl.component.lcd.cloudtag.R.layout.lcd_item_wifi_name, parent, false);
            return new WifiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WifiViewHolder holder, int position) {
            WifiType wifi = wifiList.get(position);
            holder.tvName.setText(wifi.ssid);

            // The listener gets the SSID, plus true when security is non-empty. The dialog is
            // dismissed even when there is no listener.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelected(wifi.ssid, !TextUtils.isEmpty(wifi.security));
                }
                dialog.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return wifiList.size();
        }

        /**
         * Replaces the whole list and redraws every row. The adapter keeps its own list, not the
         * caller's.
         */
        public void updateData(List<WifiType> newData) {
            LogUtil.e("列表更新: " + newData.size());
            this.wifiList.clear();
            this.wifiList.addAll(newData);
            notifyDataSetChanged();
        }

        static class WifiViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;

            public WifiViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.et_wifi_name);
            }
        }
    }

    /**
     * Converts dp to pixels by display density. Adding 0.5 makes the cast round to the nearest
     * pixel instead of truncating.
     */
    private static int dp2px(Activity context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
