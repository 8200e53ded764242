/*
 * Binds the activity_scan layout under a FrameLayout root. bind() looks up two ImageViews, the
 * CameraX PreviewView and the ViewfinderView by id, and fails with the resource name of the first
 * one it cannot find. Only the root is stored. inflate() inflates the layout, optionally adds it
 * to the parent, and delegates to bind().
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.mlkit.vision.barcode.ViewfinderView;
import com.melrelix.esl.clientv3.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityScanBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFlashlight,
      @NonNull ImageView ivLeft, @NonNull PreviewView previewView,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so bind() always receives the layout's
    // own root. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's optimization passes.
    int id;
    // Each step sets id before it searches, so when a view is absent the break leaves id holding
    // that view's id for the message below. Because the lookups run in a fixed order, only the
    // first missing view is reported.
    missingId: {
      id = R.id.ivFlashlight;
      ImageView ivFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      id = R.id.ivLeft;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a FrameLayout. This line is reached only
      // after all four lookups have succeeded.
      return new ActivityScanBinding((FrameLayout) rootView, ivFlashlight, ivLeft, previewView,
          viewfinderView);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry. For example,
    // if the PreviewView is absent, the message ends in id/previewView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
