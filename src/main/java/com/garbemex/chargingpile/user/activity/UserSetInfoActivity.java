/*
 * Collects a single line of text for a caller and returns it through the activity result. The
 * caller passes a title, a maximum length (default 20) and, optionally, the input type "phone".
 * With "phone", typing is limited to digits and the value must pass Validation.isMobile before it
 * is returned. On done, the trimmed text goes back under RESULT with RESULT_OK. Leaving without
 * done returns no text.
 */
package com.garbemex.chargingpile.user.activity;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.tool.ui.BaseActivity;
import com.tool.util.Validation;

public class UserSetInfoActivity extends BaseActivity {
    public static final String EXTRA_INPUTTYPE = "extra_inputtype";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_LENGTH = "extra_length";
    public static final String RESULT = "result";
    private TextInputLayout mEdit;
    /**
     * Holds the optional input type from the intent. Only the value "phone" changes behaviour,
     * both for typing and for validation on done.
     */
    private String inputtype = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_set_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEdit = (TextInputLayout) getViewByid(R.id.lytEdt);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        int length = intent.getIntExtra(EXTRA_LENGTH, 20);
        inputtype = intent.getStringExtra(EXTRA_INPUTTYPE);
        setAppbarTitle(title);
        // Caps the number of characters that can be typed at the requested length.
        mEdit.getEditText().setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(length) });
        if (!TextUtils.isEmpty(inputtype) && "phone".equals(inputtype)) {
            // Only the digits 0 to 9 are accepted as key input, and a numeric keyboard is
            // requested.
            mEdit.getEditText().setKeyListener(new NumberKeyListener() {

                @Override
                public int getInputType() {
                    return android.text.InputType.TYPE_CLASS_NUMBER;
                }

                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = { '0', '1', '2', '3', '4', '5', '6',
                            '7', '8', '9' };
                    return numberChars;
                }
            });
        }
        String hint = "请输入%s,最多%d个字";
        // Fills the title and limit into the hint, e.g. title "昵称" with length 10 gives
        // "请输入昵称,最多10个字".
        mEdit.setHint(String.format(hint, title, length));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        case R.id.menu_done:
            Intent intent = new Intent();
            // Trimmed, so input made only of spaces comes back as an empty string.
            String resultStr = mEdit.getEditText().getText().toString().trim();
            if (!TextUtils.isEmpty(inputtype) && "phone".equals(inputtype)) {
                if (Validation.isMobile(resultStr)) {
                    intent.putExtra(RESULT, resultStr);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "手机号码格式不正确!", Toast.LENGTH_LONG).show();
                }
            } else {
                intent.putExtra(RESULT, resultStr);
                setResult(RESULT_OK, intent);
                finish();
            }
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

}
