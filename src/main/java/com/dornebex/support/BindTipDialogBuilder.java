/*
 * Builds the bind-tip dialog, and separately copies one asset into a file path. Create inflates
 * the layout into a new TipDialog and stores it and its confirm button in TipDialog's static
 * fields. dialogDismiss therefore acts on whatever dialog the latest Create made, and must not run
 * before any Create. The confirm button, if the layout has one, gets a BindConfirmClickListener
 * holding this builder, whose public positiveListener is set through setPositiveButton.
 * copyAssetDirToFiles is static and touches no builder state.
 */
package com.dornebex.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.forcedUpdate.DownloadInfo;
import com.dornebex.usercenter.BindConfirmClickListener;
import com.dornebex.usercenter.TipDialog;
import com.dornebex.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BindTipDialogBuilder {
    /**
     * Public and set only by setPositiveButton; the builder itself is what the confirm button's
     * listener receives.
     */
    public DialogInterface.OnClickListener    positiveListener;
    /**
     * Stays null with the no-argument constructor, and Create needs it, so build with the Context
     * constructor before calling Create.
     */
    private Context    context;

    public BindTipDialogBuilder() {}

    /**
     * Copies one asset to the path in destPath and returns true only if every step succeeds;
     * any IOException yields false.
     */
    public static boolean copyAssetDirToFiles(Context context, String assetName, String destPath)
    {
	    boolean flag=false;
		  AssetManager assetManager = context.getAssets();
		    try
		    {
		    	InputStream inputStream=assetManager.open(assetName);
		    	// Rebuilds the parent directory from every segment but the last, e.g.
		    	// "/data/x/a.bin" splits into "", "data", "x", "a.bin" and yields "/data/x/".
		    	String []array=destPath.split("/");
		    	String parentName="";
		    	for(int i=0;i<array.length-1;i++)
		    	{
		    		parentName+=array[i]+"/";
		    	}
		    	File file = new File(parentName);
		        if (!file.exists())
		        {
		          // mkdir creates only the last directory level, so the directories above it must
		          // already exist.
		          file.mkdir();
		        } 
		    	byte[] buffer=new byte[inputStream.available()];
		    	inputStream.read(buffer);
		    	inputStream.close();
		    	File desFile=new File(destPath);
		    	// If the file already exists this is a no-op, and the stream below truncates it
		    	// before writing.
		    	desFile.createNewFile();
		    	FileOutputStream fileOutputStream=new FileOutputStream(desFile);
		    	fileOutputStream.write(buffer);
		    	fileOutputStream.close();
		    	// Reached only after the read, the directory step and the write all passed without
		    	// an IOException.
		    	flag=true;
		    
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }
	    return flag;
  }

    public BindTipDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can chain into Create.
     */
    public BindTipDialogBuilder setPositiveButton(DialogInterface.OnClickListener onClickListener) {
        this.positiveListener = onClickListener;
        return this;
    }

	public void dialogDismiss() {
		TipDialog.dialog.dismiss();
	}
	public TipDialog Create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call replaces the shared static dialog, so any earlier dialog is no longer
		// reachable through TipDialog.dialog.
		TipDialog.dialog = new TipDialog(context, ResourceUtil.getStyleId(context, "sh_dialog"));
		View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "sh_bind_tip_dialog"), null);
        
		TipDialog.dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Looked up by resource name, and the result may be null if the layout lacks that id,
		// hence the check below.
		TipDialog.confirmButton = layout.findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));
		 DownloadInfo.isShowLogo(TipDialog.dialog,context);
		if (TipDialog.confirmButton != null) {
			TipDialog.confirmButton.setOnClickListener(new BindConfirmClickListener(this));
		}

		return TipDialog.dialog;
	}
}
