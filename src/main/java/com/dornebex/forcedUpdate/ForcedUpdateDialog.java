/*
 * Builds a non-cancelable two-button dialog from resources looked up by name, and also holds
 * static helpers that run after a login. Create inflates the layout and routes each button to
 * PositiveClickListener or NegativeClickListener, which read the listeners back from the Builder.
 * openCertificationTip may show CertificationDialog for a uid and then hands off to selectData,
 * which updates the login count and restime and rewrites the user row through saveUserRecord with
 * a salted password hash.
 */
package com.dornebex.forcedUpdate;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.certification.CertificationDialog;
import com.dornebex.dialog2.DialogManager;
import com.dornebex.util.DbHelper;
import com.dornebex.util.ResourceUtil;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class ForcedUpdateDialog extends Dialog {

	public ForcedUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public final void dialogDismiss() {
		dismiss();
	}

	public static class Builder {
		private Context context;
		private String leftText;
		private String rightText;
		private String message;
		private Button cancelButton, confirmButton;
		private TextView messageView;
		OnClickListener positiveListener;
		OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder() {}

		public final Builder setLeftText(String left) {
			this.leftText = left;
			return this;
		}

		public final Builder setRightText(String right) {
			this.rightText = right;
			return this;
		}

		public final Builder setMessage(String m) {
			this.message = m;
			return this;
		}

		public final Builder setPositiveButton(OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		public final Builder setnegativeButton(OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Needs the Context constructor, since the no-argument one leaves context null and
		 * getSystemService would then fail.
		 */
		public final ForcedUpdateDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ForcedUpdateDialog dialog = new ForcedUpdateDialog(context,
					ResourceUtil.getStyleId(context, "sh_dialog"));
			View layout = inflater
					.inflate(ResourceUtil.getLayoutId(context,"sh_update_warn_dialog"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Back presses and outside touches cannot close the dialog, so closing is left to the
			// button listeners or dialogDismiss.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			DownloadInfo.isShowLogo(dialog, context);
			confirmButton = dialog.findViewById(ResourceUtil.getId(context, "sh_find_pwd_confirm_btn"));
			cancelButton = dialog.findViewById(ResourceUtil.getId(context,"sh_find_pwd_cancel_btn"));
			// 设置消息内容
			messageView = dialog.findViewById(ResourceUtil.getId(context, "sh_tv_tip"));
			messageView.setText(message);
			
			// leftText goes on the confirm button and rightText on the cancel button.
			cancelButton.setText(rightText);
			confirmButton.setText(leftText);
		
			if(confirmButton!=null){
				confirmButton.setOnClickListener(new PositiveClickListener(this,dialog));
			}
			if(cancelButton!=null){
				cancelButton.setOnClickListener(new NegativeClickListener(this,dialog));
			}
			
			return dialog;
		}
		
		
		/**
		 * 提示界面信息
		 */
		public static void openCertificationTip(final Context context, final String loginName, final String userId, final String loginPasswd, final String bindMail){
			// Reads realname for the uid. If several rows match, the last one read wins. A query
			// error or a null column both become "0", which later counts as not certified.
			DbHelper dao=new DbHelper(context);
			SQLiteDatabase db = dao.getReadableDatabase();
			String selectSql = "select realname from user where uid=?";
			String realnameTip="";
			try {
				Cursor cursor = db.rawQuery(selectSql, new String[]{userId});
				while (cursor.moveToNext()) {
					realnameTip = cursor.getString(0);
				}
				cursor.close();
			} catch (Exception e) {
				realnameTip="0";
				e.printStackTrace();
			}
			
			if(realnameTip==null){
				realnameTip="0";
			}
			boolean showRealnameTip = false;
			long lastOpenCertificationTimestamp=0;
			// An empty userId skips the lookup and the save, so the timestamp stays 0 and the tip
			// is due. userId must not be null, because equals is called on it.
			if (!userId.equals("")) {
				// 判断是否有这个字段
				if (!dao.isFieldExist("user", "lastOpenCertificationTimestamp")) {
					dao.addColumn("lastOpenCertificationTimestamp", "user");
				} else {
					String sql = String
							.format("select lastOpenCertificationTimestamp from user where uid='%s'",
									escapeSql(userId));
					lastOpenCertificationTimestamp = dao.getLongData(sql);
				}
			}
			long nowtimestamp = System.currentTimeMillis()/1000;  
			// Seconds since the epoch. Once a nonzero value is stored and read back for a uid, the
			// tip is no longer offered for it.
			if (lastOpenCertificationTimestamp == 0) {
				// 需要显示
				if (!userId.equals("")) {
					// 保存最近一次打开认证界面的时间
					String replaceSql = String.format("replace into user(uid, lastOpenCertificationTimestamp) values('%s', %s)", escapeSql(userId),
							""+nowtimestamp);
					dao.excuteSql(replaceSql);
				}
				showRealnameTip = true;
			}

			// The dialog opens only when the user has no realname ("0" or empty) and the tip is
			// due. selectData runs either way, after this DbHelper is closed.
			if (realnameTip!=null&&(realnameTip.equals("0")||realnameTip.equals("")) && showRealnameTip) {
				DialogManager.getInstance().startDialogView(context,CertificationDialog.class);
			}
			
			dao.close();
			selectData(context,loginName,loginPasswd,bindMail,realnameTip);
		}
		
		
		/**
		 * 查看登陆次数
		 */
		public static void selectData(final Context context, final String userName,final String password,final String bindMail, final String realnametip){
			DbHelper dao=new DbHelper(context);
			dao.getReadableDatabase();
			//判断是否有这个字段
			if (!dao.isFieldExist("user", "logincount")) {//添加这个字段
				dao.addColumn("logincount", "user");
				String logincountSql = "INSERT INTO user(logincount) VALUES ('1') where name = '" + escapeSql(userName)+"'";
				dao.excuteSql(logincountSql);
			}
			String selectSql = "select logincount from user where name=" + "'" + escapeSql(userName) + "'";
			long loginCount = dao.getLongData(selectSql);		
			String strRestime;
			// A stored 0 marks the first counted login, so restime is stamped with the current
			// seconds. A stored -1 is saved as is with restime "0", and the method returns without
			// incrementing. Otherwise the stored restime is kept, so a count of 3 is saved as 4.
			if(loginCount == 0){
				if (!dao.isFieldExist("user", "restime")) {//添加这个字段
					dao.addColumn("restime", "user");
				}
				strRestime = "" + System.currentTimeMillis()/1000;
				dao.excuteSql("UPDATE  user SET restime =" + strRestime + " WHERE name = '" + escapeSql(userName) + "'");
			}else if(loginCount == -1){
				saveUserRecord(dao,userName,password,bindMail,realnametip,-1,"0");
				dao.close();
				return;
			}else{
				strRestime = dao.getStringData("select restime from user where name=" + "'" + escapeSql(userName) + "'");
			}
			loginCount ++;
			dao.excuteSql("UPDATE user SET logincount = " + loginCount + " WHERE name = '" + escapeSql(userName) + "'");
			saveUserRecord(dao,userName,password,bindMail,realnametip,loginCount,strRestime);
			dao.close();
		}

		/**
		 * 保存用户
		 */
		private static void saveUserRecord(DbHelper dao, String userName,
										   String password,String bindMail, String realnametip,long loginCount,String strRestime) {
			// Deletes by name and then inserts a fresh row, so columns outside the insert list are
			// not carried over. bindMail goes into the time column, and the password is stored
			// only as its hash.
			String deleteSql = "delete from user where name = '" + escapeSql(userName) + "'";
			String insertSql = "insert into user(name,pwd,time,realname,logincount,restime) values("+"'"+escapeSql(userName)+"','"+hashPassword(password)+"','"+escapeSql(bindMail)+"','"+escapeSql(realnametip)+"'," + loginCount + ",'" + escapeSql(strRestime)+"')";
			dao.excuteSql(deleteSql);
			dao.excuteSql(insertSql);
			
		}

		// 密码只保存加盐的PBKDF2摘要：盐:摘要（Base64）
		private static String hashPassword(String password) {
			try {
				byte[] salt = new byte[16];
				new SecureRandom().nextBytes(salt);
				byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
						.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
				return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
			} catch (Exception e) {
				return "";
			}
		}

		// 转义SQL字符串中的单引号
		private static String escapeSql(String value) {
			// Doubling quotes keeps a value inside its quoted literal, so a'b becomes a''b. A null
			// comes back as null, which concatenation writes as the text null.
			return value == null ? null : value.replace("'", "''");
		}
	}
}
