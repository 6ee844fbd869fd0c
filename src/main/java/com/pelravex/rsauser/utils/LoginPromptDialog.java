/*
 * A dialog that asks the user to log in. Back presses and touches outside it cannot close it, so
 * only its buttons can. An arrow toggles a "why login" section that grows or shrinks with a height
 * animation and rotates the arrow. "Login" opens the login page and finishes the current task's
 * activities. "Later" only hides the dialog. Both hide and dismiss collapse the section first, so
 * the dialog reopens with it closed.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pages.LoginPageV2;

public class LoginPromptDialog extends AlertDialog {
    Context context;
    View loginButton, laterButton;
    ImageView arrowImage;
    View whyLoginView;

    /**
     * The views are inflated and wired here, so the dialog is ready right after construction. The
     * login button casts context to Activity, so context must be an Activity.
     */
    public LoginPromptDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    /**
     * Rotation 0 marks the collapsed state and -90 the expanded one.
     */
    private void collapseWhyLogin() {
        arrowImage.setRotation(0);
        hideWithAnimation(whyLoginView);
    }

    private void setupViews() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog_login_first, null);
        setView(dialogView);
        loginButton = dialogView.findViewById(R.id.login);
        laterButton = dialogView.findViewById(R.id.later);
        arrowImage = dialogView.findViewById(R.id.imgArrow);
        whyLoginView = dialogView.findViewById(R.id.whyLogin);
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the only state kept. During a collapse the section stays VISIBLE
                // until the last frame, so a tap mid-animation starts another collapse rather than
                // an expand.
                if (whyLoginView.getVisibility() == View.GONE) {
                    expandWhyLogin();
                } else {
                    collapseWhyLogin();
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keeps the dialog instance, so the same object can be shown again later.
                hide();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, LoginPageV2.class);
                ((Activity) context).startActivity(i);
                ((Activity) context).finishAffinity();
            }
        });
    }

    private void expandWhyLogin() {
        rotateArrowUp();
        showWithAnimation(whyLoginView);
    }

    private void rotateArrowUp() {
        arrowImage.setRotation(-90);
    }

    /**
     * Shrinks the view linearly from its measured height to zero, then sets it GONE on the final
     * frame. The duration is one millisecond per dp: 300 px at density 2 gives 150 ms.
     */
    void hideWithAnimation(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to find its full content
     * height. It grows from 1 px to that height, then switches to WRAP_CONTENT on the last frame
     * so later content changes still resize it. For example, 400 px at density 2.5 lasts 160 ms
     * and is 200 px tall halfway.
     */
    void showWithAnimation(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int initialHeight = v.getMeasuredHeight();
        // The height is cut to 1 px before the view becomes VISIBLE, so it does not appear at full
        // size for a frame before the animation starts.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1)
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                else
                    v.getLayoutParams().height = (int) (initialHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    @Override
    public void dismiss() {
        // Collapsing before closing restores the arrow and hides the section for the next time the
        // dialog is shown.
        if(whyLoginView.getVisibility()==View.VISIBLE){
            collapseWhyLogin();
        }
        super.dismiss();
    }
    @Override
    public void hide() {
        if(whyLoginView.getVisibility()==View.VISIBLE){
            collapseWhyLogin();
        }
        super.hide();
    }
}
