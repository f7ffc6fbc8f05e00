/*
 * Lets the user pick a category and a level for a BeeVideoDTO before passing it to an importVideo
 * callback. The category spinner is filled from the category names returned by BeelearnDatabase,
 * and the level spinner from three fixed values. On the positive action the chosen values are
 * written into the same DTO object given to the constructor. The dialog then closes only if the
 * callback returns true, while the negative action always closes it.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.BeeVideoDTO;
import com.draledex.model.BeelearnDatabase;

public class DialogImportVideo implements View.OnClickListener {
    private OnclickActionPositive onclickActionPositive;
    private Context mContext;
    private TextView tvActionPositive;
    private TextView tvActionNegative;
    private Spinner spCategory,spLevel;
    private AlertDialog alertDialog;

    /**
     * The caller's DTO; its categoryName and level are overwritten on each positive click while a
     * callback is set.
     */
    private BeeVideoDTO beeVideoDTO;
    public interface OnclickActionPositive {
        public boolean importVideo(BeeVideoDTO beeVideo);
    }

    public DialogImportVideo(final Context mContext,BeeVideoDTO beeVideoDTO, OnclickActionPositive onclickActionPositive) {
        super();
        this.mContext = mContext;
        this.onclickActionPositive = onclickActionPositive;

        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_import_video,null);
        tvActionPositive = (TextView) contentView.findViewById(R.id.tvActionPositive);
        tvActionNegative = (TextView) contentView.findViewById(R.id.tvActionNegative);

        spCategory = (Spinner) contentView.findViewById(R.id.spCategory);
        setAdapterCategory(spCategory);

        spLevel = (Spinner) contentView.findViewById(R.id.spLevel);
        setAdapterLevel(spLevel);

        tvActionPositive.setOnClickListener(this);
        tvActionNegative.setOnClickListener(this);

        AlertDialog.Builder builderDialog = new AlertDialog.Builder(this.mContext);
        alertDialog = builderDialog.create();
        // Zero spacing on all sides lets the custom layout fill the dialog.
        alertDialog.setView(contentView, 0, 0, 0, 0);

        this.beeVideoDTO = beeVideoDTO;
    }

    private void setAdapterCategory(Spinner sp){

        String[] list = BeelearnDatabase.getInstance(mContext).getListStringCategories();
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, list);
        sp.setAdapter(adapter);
    }

    private void setAdapterLevel(Spinner sp){

        // Only these three strings are offered, so Integer.parseInt in onClick always receives a
        // value from 1 to 3.
        String[] list = new String[]{"1","2","3"};
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, list);
        sp.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvActionPositive:
                if(onclickActionPositive != null){
                    String category = spCategory.getSelectedItem().toString();
                    String level = spLevel.getSelectedItem().toString();
                    beeVideoDTO.categoryName = category;
                    // For example, selecting "2" stores level 2 on the DTO.
                    beeVideoDTO.level = Integer.parseInt(level);

                    boolean result = onclickActionPositive.importVideo(beeVideoDTO);
                    // A false result leaves the dialog open with the selections intact so the user
                    // can try again.
                    if(!result){
                        return;
                    }
                } else {
                    return;
                }
            // Entered by fall-through after a successful import, so both actions share this
            // dismiss.
            case R.id.tvActionNegative:
                alertDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void showDialog() {
        this.alertDialog.show();
    }

}
