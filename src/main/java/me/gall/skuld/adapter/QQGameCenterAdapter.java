/*
 * Adapter that drives the WebNet SDK for achievements, scores, web views and SMS billing.
 * loadConfig initializes the SDK with the host activity and registers this object as its event
 * listener, which is how billing results come back through e. An SMS billing first fetches a fee
 * description, then opens the nested SMSPaymentActivity to show it. Confirming there sends the
 * billing point, and the outcome later arrives in e, which reports to the callback kept in the
 * static pendingCallback so the nested activity can also report a cancel to the same caller.
 */
package me.gall.skuld.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

import java.io.FileNotFoundException;
import java.util.Map;

import me.gall.skuld.SNSPlatformManager;

import org.ixbefen.models.skuld.Achievement;
import org.ixbefen.models.skuld.Billing;
import org.ixbefen.models.skuld.Score;

public class QQGameCenterAdapter extends BaseSNSPlatformAdapter implements
		WebNetEvent
{
	
	/**
	 * Shared by the adapter and SMSPaymentActivity; each new SMS billing replaces it with that
	 * billing's callback.
	 */
	private static SNSPlatformAdapter.AsyncResultCallback<Billing> pendingCallback;
	
	/**
	 * Set after the SDK is initialized, so onDestroy tears it down only if loadConfig ran.
	 */
	private boolean sdkInitialized;
	
	@Override
	public String getName()
	{
		return getClass().getName();
	}
	
	@Override
	public Bitmap getIcon()
	{
		return null;
	}
	
	@Override
	public Bitmap getBanner()
	{
		return null;
	}
	
	@Override
	public String getAccessToken()
	{
		return null;
	}
	
	@Override
	public String getUserId()
	{
		return null;
	}
	
	@Override
	public void updateAchievement(Achievement achievement,
			AsyncResultCallback<Achievement> callback)
	{
		// The achievement id must be a numeric string; the callback argument is not used here.
		WebNetInterface.UpdateAchievement(Integer.parseInt(achievement
				.getId()));
	}
	
	/**
	 * The billing waiting for its SMS result; e hands it back as the success value.
	 */
	private Billing pendingBilling;
	
	/**
	 * Confirmation screen for one SMS billing, started by updateBilling with the fee text in TEXT
	 * and the billing point id in BILLINGID; it closes after cancel, after back, or five seconds
	 * after confirm.
	 */
	public static class SMSPaymentActivity extends Activity implements
			Handler.Callback
	{
		
		private static final int SHOW_PROCESSING_DIALOG = 1;
		
		private static final int HIDE_PROCESSING_DIALOG = 2;
		
		private String billingId;
		
		private Handler handler;
		
		private static final String LOG = "SMSPaymentActivity";
		
		private ViewGroup rootView;
		
		private ProgressDialog progressDialog;
		
		public static final View findViewByName(Context context, View view,
				String name)
		{
			return view.findViewById(getViewIdentifier(context, name));
		}
		
		/**
		 * Dialog changes go through the handler, so they run on the looper of the thread that
		 * created it in onCreate.
		 */
		private void showProgress()
		{
			handler.sendEmptyMessage(SHOW_PROCESSING_DIALOG);
		}
		
		private void hideProgress()
		{
			handler.sendEmptyMessage(HIDE_PROCESSING_DIALOG);
		}
		
		private void dismissAndFinish()
		{
			hideProgress();
			finish();
		}
		
		public static final int getIdentifier(Context context, String name,
				String type) throws FileNotFoundException
		{
			// Resources are looked up by name in the app's own package; a result of 0 means there
			// is no such resource.
			int id = context.getResources().getIdentifier(name, type,
					context.getPackageName());
			if (id == 0)
			{
				throw new FileNotFoundException(name + " is not found in res/"
						+ type + "/.");
			}
			return id;
		}
		
		public static final int getLayoutIdentifier(Context context, String name)
				throws FileNotFoundException
		{
			return getIdentifier(context, name, "layout");
		}
		
		public static final int getViewIdentifier(Context context, String name)
		{
			try
			{
				return getIdentifier(context, name, "id");
			}
			catch (FileNotFoundException e)
			{
				// Turns the checked lookup failure into an unchecked one, so view lookups need no
				// throws clause.
				throw new NullPointerException(name + " is not found.");
			}
		}
		
		public static final View inflateView(Context context, String name)
				throws FileNotFoundException
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int layoutId = getLayoutIdentifier(context, name);
			return inflater.inflate(layoutId, null);
		}
		
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SHOW_PROCESSING_DIALOG:
				{
					// The dialog is shown only while the window is active; it is created once,
					// reused, and not shown a second time while already showing.
					if (getWindow().isActive())
					{
						if (progressDialog == null)
						{
							progressDialog = new ProgressDialog(this);
							progressDialog.setMessage("请稍候");
							progressDialog.setCancelable(false);
						}
						if (!progressDialog.isShowing())
						{
							progressDialog.show();
						}
					}
					break;
				}
				case HIDE_PROCESSING_DIALOG:
				{
					if (progressDialog != null)
					{
						if (progressDialog.isShowing())
						{
							// Only hidden here; the dialog is dismissed for good in onDestroy.
							progressDialog.hide();
						}
					}
					break;
				}
			}
			return false;
		}
		
		@Override
		public void onBackPressed()
		{
			// Back cancels like the cancel button: the waiting caller hears of it before closing.
			if (pendingCallback != null)
			{
				pendingCallback.onFailure("用户取消计费");
			}
			dismissAndFinish();
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView adds content.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			Intent intent = getIntent();
			handler = new Handler(this);
			String text = null;
			if (intent.hasExtra("TEXT"))
			{
				text = intent.getStringExtra("TEXT");
			}
			billingId = intent.getStringExtra("BILLINGID");
			try
			{
				rootView = (ViewGroup) inflateView(this,
						"skuld_layout_main");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			setContentView(rootView);
			TextView contentView = (TextView) findViewByName(this, rootView,
					"skuld_view_content");
			Log.d(LOG, "TEXT:" + text);
			contentView.setText(text);
			Button confirmBtn = (Button) findViewByName(this, rootView,
					"skuld_view_confirm");
			confirmBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showProgress();
					// The mark carries the current time, so each send gets its own mark, which e
					// later logs with the result.
					String mark = "SMS_TECENT_BILLING_MARK:"
							+ System.currentTimeMillis();
					Log.d(LOG, "Sending :" + billingId + " mark:" + mark);
					WebNetInterface.SMSBillingPoint(
							Integer.parseInt(billingId), mark);
					// The activity closes five seconds after sending, whatever the SDK does; the
					// result is reported through the adapter's e, not here.
					handler.postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							dismissAndFinish();
						}
					}, 5000);
				}
			});
			Button cancelBtn = (Button) findViewByName(this, rootView,
					"skuld_view_cancel");
			cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (pendingCallback != null)
					{
						pendingCallback.onFailure("用户取消计费");
					}
					dismissAndFinish();
				}
			});
		}
		
		@Override
		public void onDestroy()
		{
			// Dismissing here releases the dialog's window, which hideProgress only hid.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			progressDialog = null;
			super.onDestroy();
		}
	}
	
	@Override
	public void updateBilling(Billing billing,
			AsyncResultCallback<Billing> callback)
	{
		Log.d(getName(), "=========Start Billing========");
		// Only type 1, an SMS billing, is handled; any other type fails at once through the
		// callback.
		if (billing.type == 1)
		{
			Log.d(getName(), "=========It is a SMS Billing========");
			Log.d(getName(), "Get the sms desp.");
			// Saved before the pre-billing call, so the activity and e can reach them after this
			// method returns.
			pendingCallback = callback;
			pendingBilling = billing;
			PreSMSReturn preBilling = WebNetInterface
					.PreSMSBillingPoint(Integer.parseInt(billing.getId()));
			// On success the SDK's fee text is shown in SMSPaymentActivity, and the caller waits
			// for e or a cancel.
			if (preBilling.m_bSuccess)
			{
				Log.d(getName(), "Pre SMS Billing:" + preBilling.m_contents);
				Intent intent = new Intent();
				intent.setClass(SNSPlatformManager.getActivity(),
						SMSPaymentActivity.class);
				intent.putExtra("TEXT", preBilling.m_contents);
				intent.putExtra("BILLINGID", billing.getId());
				SNSPlatformManager.getActivity().startActivity(intent);
			}
			else
			{
				Log.w(getName(), "Fail Pre SMS Billing."
						+ preBilling.m_contents);
				callback.onFailure("Could not get fee description.");
			}
		}
		else
		{
			Log.d(getName(), "Not support update normal billing.");
			Log.d(getName(), "Normal Billing:" + billing.getId());
			callback.onFailure("Not support update normal billing.");
		}
	}
	
	@Override
	public void updateScore(Score score,
			AsyncResultCallback<Score> callback)
	{
		// As with achievements, the id must be numeric and the callback is not used.
		WebNetInterface.UpdateScore(Integer.parseInt(score.getId()),
				score.score);
	}
	
	@Override
	public void launchView(final int page)
	{
		// The SDK call runs on the UI thread; page 0 uses the overload without a page, and any
		// other page is passed on.
		SNSPlatformManager.getActivity().runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				if (page == 0)
				{
					WebNetInterface.StartWeb(SNSPlatformManager.getActivity());
				}
				else
				{
					WebNetInterface.StartWeb(SNSPlatformManager.getActivity(),
							page);
				}
			}
		});
	}
	
	@Override
	public void launchMode(int mode)
	{
	}
	
	@Override
	public void logout()
	{
	}
	
	@Override
	public void loadConfig(Map<String, String> config)
	{
		super.loadConfig(config);
		WebNetInterface.Init(SNSPlatformManager.getActivity(), this);
		sdkInitialized = true;
	}
	
	@Override
	public void onDestroy()
	{
		if (sdkInitialized)
		{
			WebNetInterface.Destroy();
		}
	}
	
	@Override
	public void onPause()
	{
	}
	
	@Override
	public void onResume()
	{
		// Tells the SDK which activity is current each time the host resumes.
		WebNetInterface.SetCurActivity(SNSPlatformManager.getActivity());
	}
	
	/**
	 * SDK event for a billing result: for example, 1040 with a pending billing reports that
	 * billing as success, while -101 reports failure with the text NET_NOT_AVAILABLE.
	 */
	public boolean e(int result, String mark)
	{
		Log.d(getName(), "Result mark:" + mark);
		// 1040 marks a successful SMS billing
		if (result == 1040 && pendingBilling != null)
		{
			pendingCallback.onSuccess(pendingBilling);
		}
		else
		{
			describeError(result);
			pendingCallback.onFailure(describeError(result));
		}
		return false;
	}
	
	public boolean f(int result, String mark)
	{
		return false;
	}
	
	/**
	 * Maps an SDK result code to a readable name and logs it; codes not listed, 1040 among them,
	 * give Unknown error.
	 */
	private String describeError(int errorCode)
	{
		String error = "Unknown error";
		switch (errorCode)
		{
			case -107:
				error = "Error_Type_Sys";
				break;
			case -106:
				error = "Error_Type_Rec";
				break;
			case -105:
				error = "Error_Type_Send";
				break;
			case -104:
				error = "Error_Type_Connect";
				break;
			case -103:
				error = "FUNCTION_NA";
				break;
			case -102:
				error = "NOT_LOGIN";
				break;
			case -101:
				error = "NET_NOT_AVAILABLE";
				break;
			case 1031:
				error = "BillingPoint_Event_Error";
				break;
			case 1041:
				error = "SendSMS_Event_Error";
				break;
			case 1042:
				error = "SendSMS_Event_Generic_Failure";
				break;
			case 1043:
				error = "SendSMS_Event_Radio_Off";
				break;
			case 1044:
				error = "SendSMS_Event_NULL_PDU";
				break;
			case 1045:
				error = "SendSMS_Event_INIT_ERROR";
				break;
		}
		Log.w(getName(), error);
		return error;
	}
	
}
