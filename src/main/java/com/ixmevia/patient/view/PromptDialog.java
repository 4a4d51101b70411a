/*
 * Shows a dialog with a message and two text buttons, all filled from strings passed to the
 * constructor and applied once onCreate inflates the layout. The left button and the back key
 * close the dialog; the right button only shows a toast.
 */
package com.ixmevia.patient.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;

public class PromptDialog  extends Dialog  implements View.OnClickListener{

    private Context mContext;

    private TextView mContent;
    private TextView leftbt;
    private TextView rightbt;

    String strContent = "";
    String leftContent = "";
    String rightContent = "";


    /**
     * Leaves all three strings empty, so the message and both buttons show no text.
     */
    public PromptDialog(Context context) {
        super(context);
        this.mContext = context;
    }



    /**
     * Stores the texts only; the views do not exist until onCreate, which copies them in.
     */
    public PromptDialog(Context context, int themeResId,String strcontent,String leftcontent,String rightcontent) {
        super(context, themeResId);
        this.mContext = context;
        strContent = strcontent;
        leftContent = leftcontent;
        rightContent = rightcontent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promptdialog);
        mContent = (TextView) findViewById(R.id.tv_content);
        leftbt = (TextView) findViewById(R.id.tv_leftbt);
        rightbt = (TextView) findViewById(R.id.tv_rightbt);

        mContent.setText(strContent);
        leftbt.setText(leftContent);
        rightbt.setText(rightContent);


        leftbt.setOnClickListener(this);
        rightbt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_leftbt:
                dismiss();
                break;

            case R.id.tv_rightbt:
                // Does not call dismiss, so the dialog stays visible after this toast.
                Toast.makeText(mContext,"关闭关闭",200).show();

                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press event, so holding back does not
        // repeat dismiss; returning false still lets default key handling run.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            dismiss();
        }
        return false;
    }

}
