/*
 * Fetches display text for the payment screens over one shared request path.
 * requestPayProtocolText shows `b` while loading, stores the three returned texts in PayProcol's
 * static fields, then shows a new PayProcol. requestPromptText picks one of two returned prompts
 * and hands it to updateOrderView, passing null on failure.
 */
package com.dallanex.quickpay.layout;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.b.a.a;
import com.dallanex.quickpay.b.a.f;
import com.dallanex.quickpay.b.a.i;
import com.dallanex.quickpay.b.b;

public class UmpRequestPromptText {
	
	int currentRetryTimes = 0;
	static int retryTimes = 3;
	String key_prompt, key_amount;
	DallanexActivity context;
	
	public UmpRequestPromptText(DallanexActivity context) {
		this.context = context;
	}
	/**
	 * True only while the activity is not finishing and a view with this id is found.
	 */
	final boolean isOrderViewShowing() {
		return !context.isFinishing() && context.a().b().findViewById(3294599) != null;
	}
	public void requestPayProtocolText() {
		final b dialog = new b(context);
		dialog.a("正在加载协议...");
		a.a(context).a(context, "http://m.soopay.net:8080/wirelessbusi/commenurl", new i("900001",
				3, new String[][] {
					{"P400001_protocol", "1"}}, context), new f(new PromptTextCallback() {
			
			// The loading text is dismissed on the failure path as well as after a successful
			// display.
			@Override
			void updatePromptTextFailure() {
				dialog.dismiss();
			}
			
			@Override
			void callBackFromUI(final String promptText1, final String promptText2, final String promptText3) {
				ThreadUtil.runInThread(new Runnable() {
					@Override
					public void run() {
						// The static texts are assigned before the PayProcol instance is created
						// and shown.
						PayProcol.ProtocolText = promptText1;
						PayProcol.BankProtocolText = promptText2;
						PayProcol.POSProtocolText = promptText3;
						new PayProcol(context).showPayProcol();
						dialog.dismiss();
					}
				});
			}
		}));
	}

	public void requestPromptText(final UmpOrderView orderView, final String data_type,
			final String bankId) {
		// Both key fields are overwritten on each call; for example, if h() returns "X", type "T"
		// and data_type "D", the key becomes "P400001_notify_X_T_D".
		key_prompt = "P400001_notify_default";
		String type = context.c;
		key_amount = "P400001_notify_" + context.f_3.h() + "_" + type + "_"
				+ data_type;
		a.a(context).a(context, "http://m.soopay.net:8080/wirelessbusi/commenurl", new i("900001",
				3, new String[][] {
					{key_prompt, "1"}, {key_amount, "1"}}, context),
				new f(new PromptTextCallback() {
					@Override
					void callBackFromUI(String promptText1, String promptText2,
							String promptText3) {
						String promptText = promptText1;
						// A null or whitespace-only first text falls back to the second text,
						// which is passed on as is, even if null.
						if (promptText == null || promptText.trim().equals("")) {
							promptText = promptText2;
						}
						updateOrderView(orderView, promptText, data_type,
								bankId);
					}
					
					@Override
					void updatePromptTextFailure() {
						// Failure still updates the view, with a null prompt.
						updateOrderView(orderView, null, data_type,bankId);
					}
				}));
	}
	
}
