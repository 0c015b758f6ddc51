/*
 * Wraps an EditText and a hidden ImageView in one LinearLayout, so a login field can show a
 * captcha picture beside its input. The inner EditText is built from the same XML attributes as
 * the wrapper, so input type, hint and similar attributes reach it. Its id and content description
 * are then removed again, so they stay on the wrapper only. Listeners take Kotlin function types,
 * so Kotlin callers can pass lambdas.
 */
package com.galmetra.biz.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A login form field: its text, the field's name (contentDes, from android:contentDescription),
 * and for the captcha field the code's image, whose tap asks for a new code. Written in Java so
 * that Kotlin reads it both as {@code .text} and as {@code getText()}.
 */
public class LoginEditText extends LinearLayout {

    private final EditText editText;
    private final ImageView verifyImage;

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context, attrs);
        // Keeps the XML id on the wrapper only, so two views in one tree don't share it.
        editText.setId(NO_ID);
        editText.setContentDescription(null);
        // Forces the input visible even if the XML attributes hide the wrapper.
        editText.setVisibility(VISIBLE);
        // The same attributes also give the wrapper its background, so the inner field's copy is
        // removed to avoid drawing it twice.
        editText.setBackground(null);
        // Width 0 with weight 1 lets the input take all the space the image leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        verifyImage = new ImageView(context);
        verifyImage.setVisibility(GONE);
        addView(verifyImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getContentDes() {
        CharSequence des = getContentDescription();
        // Returns an empty string when no description was set.
        return des == null ? "" : des.toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTextChangedListener(final Function1<? super String, Unit> listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, setText included, with the whole current text.
                listener.invoke(s.toString());
            }
        });
    }

    /**
     * The keyboard's done key.
     */
    public void setActionDoneListener(final Function0<Unit> listener) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Other actions return false so their default handling still runs.
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            listener.invoke();
            return true;
        });
    }

    public void setVerifyRefreshListener(final Function0<Unit> listener) {
        verifyImage.setOnClickListener(v -> listener.invoke());
    }

    /**
     * Shows the captcha image, and with it the field.
     */
    public void setVerifyImage(Bitmap bitmap) {
        verifyImage.setImageBitmap(bitmap);
        verifyImage.setVisibility(VISIBLE);
        // Makes the whole field visible, so a captcha field hidden in the layout appears along
        // with its first image.
        setVisibility(VISIBLE);
    }
}
