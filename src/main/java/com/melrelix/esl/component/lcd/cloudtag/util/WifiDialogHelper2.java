/*
 * Shows a DialogX dialog for entering a Wi-Fi network name and password, with the fields prefilled
 * from the passed WifiConfig. Its EAP and phase-2 spinners are linked so that the phase-2 choices
 * follow the selected EAP method. Tapping the Wi-Fi row opens the network picker in
 * WifiDialogHelper, and the chosen SSID fills the name field. The dialog has three exits, and each
 * one invokes a WifiConfigCallback method and then dismisses: cancel, save (which writes to
 * DataStoreUtil first), and the link to enterprise configuration.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.melrelix.esl.common.tag.R;
import com.melrelix.esl.common.util.DataStoreUtil;
import com.melrelix.esl.component.lcd.cloudtag.entity.WifiConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WifiDialogHelper2 {


    /**
     * Each method is called just before the dialog dismisses itself, one for each of the three
     * exits: save, switch to enterprise configuration, or cancel.
     */
    public interface WifiConfigCallback {
        void onWifiConfigUpdated();

        void goToEnterPrise();

        void onCancelled();
    }


    /**
     * Uses supportEap = true, so the enterprise-configuration link is shown.
     */
    public static void showWifiDialog(
            Activity activity,
            WifiConfig wifiConfig,
            WifiConfigCallback callback
    ) {
        showWifiDialog(activity, wifiConfig, callback, true);
    }

    /**
     * supportEap only decides whether the enterprise link is visible. wifiConfig provides the
     * starting values, and its ssid field is overwritten when a network is picked from the list.
     */
    public static void showWifiDialog(
            Activity activity,
            WifiConfig wifiConfig,
            WifiConfigCallback callback,
            boolean supportEap
    ) {

        // Because setCancelable(false) is applied to the result, the back key and outside taps do
        // not close the dialog, so the user leaves through one of its buttons.
        CustomDialog.show(new OnBindView<CustomDialog>(com.melrelix.esl.component.lcd.cloudtag.R.layout.lcd_layout_config_view) {
            @Override
            public void onBind(CustomDialog dialog, View customView) {

                dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.view_line_config);
                View llWifi = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.ll_wifi);

                View rlEnterprise = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.rl_wifi_enterprise);
                View llEnterpriseConfig = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.llEnterpriseConfig);// 企业配置布局
                View tvEnterpriseConfiguration = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.tv_enterprise_wifi_configuration);

                tvEnterpriseConfiguration.setOnClickListener(view -> {
                    callback.goToEnterPrise();
                    dialog.dismiss();
                });

                EditText etIdentity = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.et_ipnut_identity);
                EditText etPassword = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.et_ipnut_pwd);
                EditText etWifiName = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.et_wifi_name);


                Spinner spinnerEapMethod = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.spinnerEapMethod);
                Spinner spinnerPhase2Method = dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.spinnerPhase2Method);

                // Every entry in eapMethods must have a key in phase2Map with exactly the same
                // spelling, because each phase-2 lookup below uses the selected EAP name as the
                // key.
                String[] eapMethods = {"PEAP", "TTLS"};
                Map<String, String[]> phase2Map = new HashMap<>();
                phase2Map.put("PEAP", new String[]{"MSCHAPV2", "GTC", "SIM", "AKA", "AKA'"});
                phase2Map.put("TTLS", new String[]{"PAP", "MSCHAP", "MSCHAPV2", "GTC"});

                ArrayAdapter<String> eapAdapter = new ArrayAdapter<>(
                        activity,
                        android.R.layout.simple_spinner_item,
                        eapMethods
                );
                eapAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerEapMethod.setAdapter(eapAdapter);

                // Example: an eap of "TTLS" gives index 1, while null or an unlisted value such as
                // "TLS" gives -1, which falls back to index 0 ("PEAP").
                int initialEapIndex = Arrays.asList(eapMethods).indexOf(wifiConfig.eap);
                if (initialEapIndex == -1) initialEapIndex = 0;
                spinnerEapMethod.setSelection(initialEapIndex, false);


                // Reads the position back from the spinner, so the phase-2 list is built for the
                // EAP method that is actually shown.
                String initialEap = eapMethods[spinnerEapMethod.getSelectedItemPosition()];
                ArrayAdapter<String> phaseAdapter = new ArrayAdapter<>(
                        activity,
                        android.R.layout.simple_spinner_item,
                        phase2Map.get(initialEap)
                );
                phaseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerPhase2Method.setAdapter(phaseAdapter);

                // The stored phase2 value is searched only in the current EAP method's list. For
                // example, with TTLS, "PAP" gives 0, and "SIM" is not in the TTLS list, so it also
                // falls back to 0.
                int initialPhaseIndex = Arrays.asList(phase2Map.get(initialEap)).indexOf(wifiConfig.phase2);
                if (initialPhaseIndex == -1) initialPhaseIndex = 0;
                spinnerPhase2Method.setSelection(initialPhaseIndex);


                // Attached after the initial selections have been set. Each EAP change swaps in
                // that method's phase-2 adapter and selects its first entry, so a value that
                // belongs to the other method cannot stay selected; for example, switching to TTLS
                // shows "PAP".
                spinnerEapMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedEap = eapMethods[position];
                        String[] phaseOptions = phase2Map.get(selectedEap);
                        ArrayAdapter<String> phaseAdapter = new ArrayAdapter<>(
                                activity,
                                android.R.layout.simple_spinner_item,
                                phaseOptions
                        );
                        phaseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerPhase2Method.setAdapter(phaseAdapter);
                        spinnerPhase2Method.setSelection(0); // 默认第一个
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                // The enterprise rows are hidden in both branches; the two branches differ only in
                // whether the enterprise-configuration link is visible.
                if (supportEap) {
                    rlEnterprise.setVisibility(View.GONE);
                    llEnterpriseConfig.setVisibility(View.GONE);
                    tvEnterpriseConfiguration.setVisibility(View.VISIBLE);
                } else {
                    rlEnterprise.setVisibility(View.GONE);
                    llEnterpriseConfig.setVisibility(View.GONE);
                    tvEnterpriseConfiguration.setVisibility(View.GONE);
                }

                // Only non-empty values are copied in, so empty config fields leave the layout's
                // own text or hint in place.
                if (!TextUtils.isEmpty(wifiConfig.ssid)) {
                    etWifiName.setText(wifiConfig.ssid);
                }
                if (!TextUtils.isEmpty(wifiConfig.password)) {
                    etPassword.setText(wifiConfig.password);
                }

                // The picked SSID is written both to the field and to the caller's wifiConfig
                // object. The security type passed back by the picker is not used, and the
                // password field is left unchanged.
                llWifi.setOnClickListener(v->{
                    WifiDialogHelper.showWifiSelectionDialog(false, activity,(ssid, securityType) -> {
                        etWifiName.setText(ssid);
                        wifiConfig.ssid = ssid;
                    });
                });

                // tv_set acts as cancel: it saves nothing, notifies the callback and dismisses.
                dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.tv_set).setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onCancelled();
                    }
                    dialog.dismiss();
                });

                // tv_set2 saves without validating, so blank fields are stored as empty strings.
                // The four enterprise keys are set to "", leaving only a name and password stored.
                // The callback receives no arguments, and the local config object is discarded.
                dialog.getCustomView().findViewById(com.melrelix.esl.component.lcd.cloudtag.R.id.tv_set2).setOnClickListener(v -> {
                    WifiConfig config = new WifiConfig();
                    config.ssid = etWifiName.getText().toString();
                    config.password = etPassword.getText().toString();

                    DataStoreUtil.INSTANCE.putData("wifi_name", config.ssid);
                    DataStoreUtil.INSTANCE.putData("wifi_pwd", config.password);

                    DataStoreUtil.INSTANCE.putData("wifi_identity", "");
                    DataStoreUtil.INSTANCE.putData("wifi_anon_identity", "");
                    DataStoreUtil.INSTANCE.putData("wifi_eap", "");
                    DataStoreUtil.INSTANCE.putData("wifi_phase2", "");

                    if (callback != null) {
                        callback.onWifiConfigUpdated();
                    }
                    dialog.dismiss();
                });
            }
        }).setCancelable(false).setMaskColor(activity.getResources().getColor(R.color.black30));
    }
}
