/*
 * Fragment base that inflates a layout holding a CameraX PreviewView, wraps that preview in the
 * b_2 instance kept in c, and checks the camera permission before it calls c.a(). Creation runs in
 * this order: onCreateView, then u(), then t() and y(). Subclasses supply the analyzer through
 * m(), and may override q(), r(), o() or n() to change the layout, the preview id, the content
 * view or the b_2 instance. A permission reply with code 134 goes through x() back into y(). c is
 * released in onDestroy.
 */
package com.king.mlkit.vision.camera;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import b4.c_2;

import x3.g_2;
import x3.j_2;
import x3.k_2;

/**
 * 相机扫码Fragment基类
 */
public abstract class BaseCameraScanFragment<T> extends Fragment implements b_2.a<T> {

    /**
     * CameraX 预览
     */
    protected PreviewView b;

    /**
     * 相机扫描管理类
     */
    private b_2 c;

    /**
     * Root view returned by onCreateView. It stays null when v() returns false, and u() looks up
     * the preview inside it.
     */
    private View a;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // o() is called only when v() is true, but u() below runs in both cases and reads a.
        if (v()){
            a = o(inflater,viewGroup);
        }

        u();
        return a;
    }

    @Override
    public void onDestroy() {
        // Releases c before the Fragment's own teardown. The null check covers the case where t()
        // never assigned c.
        w();
        super.onDestroy();
    }

    private void w() {
        if (c != null) {
            c.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 134 is handled. It is the same code that y() passes to c_2.c, and all other
        // codes are ignored.
        switch (requestCode){
            //相机权限请求码
            case 134:
                x(permissions, grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * 创建扫描管理类
     * @param previewView
     */
    public b_2<T> n(PreviewView previewView){
        // The default instance is built from this fragment and the preview view found by u().
        // Override to return a different b_2.
        return new a<>(this, previewView);
    }

    /**
     * 获取ContentView的布局id
     */
    public int q() {
        return k_2.ml_camera_scan;
    }

    /**
     * 获取PreviewView的id
     */
    public int r() {
        return j_2.previewView;
    }

    /**
     * 创建ContentView
     */
    @NonNull
    public View o(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(q(),viewGroup,false);
    }

    /**
     * 创建分析器
     */
    @Nullable
    public abstract y3.a<T> m();

    public b_2<T> p() {
        return c;
    }

    /**
     * 返回一个配置是否存在自己的ContentView布局
     */
    public boolean v() {
        return true;
    }

    public View s() {
        return a;
    }

    public void t(){
        //创建相机扫描管理类，可自由替换实现
        c = n(b)
        //配置分析器
        .f(m())
        //设置扫描监听器
        .h(this);
    }

    /**
     * 初始化相机及其它
     */
    public void u(){
        // Order matters here. b must be found before t() hands it to n(), and c must be set before
        // y(), because y() does nothing while c is null.
        b = a.findViewById(r());
        t();
        y();
    }

    /**
     * 检测相机权限
     *
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public void x(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // If c_2.f reports CAMERA as granted in these arrays, y() runs the check again. Otherwise
        // the host activity is finished.
        if (c_2.f(Manifest.permission.CAMERA, permissions, grantResults)) {
            y();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 检查相机授权情况
     */
    public void y() {
        //没有相机管理类则不继续
        if (c != null) {
            String cameraPermission = Manifest.permission.CAMERA;
            // When c_2.a says the permission is held, c.a() is called. Otherwise the message is
            // passed to b4.b_2.a, and c_2.c is called with this fragment, the permission and code
            // 134, which onRequestPermissionsResult matches.
            if (c_2.a(getContext(), cameraPermission)) {
                c.a();
            } else {
                b4.b_2.a("checkPermissionResult != PERMISSION_GRANTED");
                c_2.c(this, cameraPermission, 134);
            }
        }
    }

    @Override
    public void j() {
        // Callback from b_2.a; it forwards this fragment to g_2.a.
        g_2.a(this);
    }

}
