/*
 * Connects the app to in-app billing through an IabHelper: it sets the helper up, queries
 * inventory and product details, launches purchases and consumes consumable ones. onCreate first
 * restores the saved state, then starts setup. The public request methods return early until the
 * setup callback sets initDone. Inventory, the SKU-to-details map, purchases still waiting to be
 * consumed and the pending developer payload are written to the "billingdata" file after each
 * change, as Base64 of Java serialization. Results go to MenuMaster.inAppBillingHandler, and
 * user-facing text goes to BillingMessageHandler, with SKU titles taken from detailMap where
 * present.
 */
package de.nornelin.nativ.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import de.nornelin.gen.BillingMessageHandler;
import de.nornelin.menu.Factory;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.nativ.android.billingutil.IabException;
import de.nornelin.nativ.android.billingutil.IabHelper;
import de.nornelin.nativ.android.billingutil.IabResult;
import de.nornelin.nativ.android.billingutil.Inventory;
import de.nornelin.nativ.android.billingutil.Purchase;
import de.nornelin.nativ.android.billingutil.SkuDetails;
import de.nornelin.server.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class BillingGoogle implements IBilling{
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE=3;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR=5;
	public static final int BILLING_RESPONSE_RESULT_ERROR=6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED=7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED=8;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE=4;
	public static final int BILLING_RESPONSE_RESULT_OK=0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED=1;

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	String TAG=getClass().getSimpleName();
	BaseActivity activity;
	
	public BillingGoogle(BaseActivity activity){
		this.activity=activity;
	}

	@Override
	public void onDestroy(Activity activity) {
		if (helper != null)
			helper.dispose();
		helper=null;
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
	}

	public void init() {
		
	}


	IabHelper helper;
	Inventory inventory;
 
	/**
	 * Purchases bought as consumable whose consumption has not yet succeeded; it is persisted so
	 * that checkConsumes can retry them after a restart.
	 */
	HashSet<Purchase> consumeables=new HashSet<Purchase>();
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// Loading before setup means the setup callback's checkConsumes already sees consumables
		// left over from an earlier run.
		load();
		helper=new IabHelper(activity, Factory.getPublicKey());
		
		helper.enableDebugLogging(DEBUG);
		
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
	            if (!result.isSuccess()) {
	                // Oh noes, there was a problem.
	                Log.e(TAG, "Problem setting up In-app Billing: " + result);
	            }
				else {
					try {
						// This is a blocking query run inside the setup callback; it replaces
						// whatever inventory load() restored.
						inventory=helper.queryInventory(true, null);
						checkConsumes();
					} catch (IabException e) {
						Log.e(TAG, "Problem setting up In-app Billing: " + e.getMessage());
					}
					// Set even when the inventory query throws, so requests are then served with
					// the restored inventory; if setup itself failed, initDone stays false and
					// every request is refused.
					initDone=true;
				}
			}
		});
		
	}

	/**
	 * Line order is the file format: a version tag, then inventory, details, consumables and
	 * payload. An empty string stands for null, and load() reads these exact positions back.
	 */
	public void save() {
		logDebug("saving state");
		Vector<String> out=new Vector<String>();
		out.add("V1");
		out.add(inventory==null ? "" : encode(inventory));
		out.add(detailMap==null ? "" : encode(detailMap));
		out.add(consumeables==null ? "" : encode(consumeables));
		out.add(payload==null ? "" : encode(payload));
		Nativ.writeText("billingdata", out);
	}


	/**
	 * Expects the five-line layout written by save(); empty lines leave the field's current value
	 * in place.
	 */
	public void load() {
		Vector<String> in=Nativ.readFile("billingdata");
		if (in==null || in.isEmpty())
			return;
		int version=1;
		// A first line such as "V1" yields version 1; any other first line keeps the default of 1,
		// and the remaining lines are still read as version-1 fields.
		if (in.get(0).matches("^V[0-9+]+$")){
			version=Integer.parseInt(in.get(0).substring(1));
		}
		if (version>=1){
			if (!in.get(1).isEmpty())
				inventory=(Inventory) decode(in.get(1));
			if (!in.get(2).isEmpty())
				detailMap=(HashMap<String, SkuDetails>) decode(in.get(2));
			if (!in.get(3).isEmpty())
				consumeables=(HashSet<Purchase>) decode(in.get(3));
			if (!in.get(4).isEmpty())
				payload=(String) decode(in.get(4));
		}
		
	}
	
	/**
	 * Returns "" when serialization fails, and load() then treats that line like a null field.
	 */
	private static String encode(Serializable o) {
		String s="";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos= new ObjectOutputStream(baos);
            oos.writeObject(o);
            oos.close();
            s = Base64.encode(baos.toByteArray());
		} catch (IOException e) {
			Nativ.e("", e);
		}
		return s;
	}

	
	/**
	 * Returns null on any decoding failure, and load() stores that null into the field.
	 */
	private static Object decode(String s) {
		try {
			byte[] data = Base64.decode(s);
			ObjectInputStream ois = new ObjectInputStream(
			                                new ByteArrayInputStream(data));
			Object o  = ois.readObject();
			ois.close();
			return o;
		} catch (ClassNotFoundException e) {
			Nativ.e("", e);
		} catch (IOException e) {
			Nativ.e("", e);
		}
		return null;
	}
	
	
	/**
	 * Alphabet for the 40-character random developer payload built in buyInAppBillingProduct.
	 */
	private static final String REQUEST_CHARS="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!\"$%&/()=?";
	private static final SecureRandom RANDOM=new SecureRandom();
	public static final int REQ_CODE=10001;
	boolean initDone=false;
    boolean mSubscriptionsSupported = false;
	private final static boolean DEBUG=true;
	int mRequestCode=0;
	/**
	 * Payload of the purchase in progress; it is reset to null and saved once a purchase comes
	 * back with the matching payload.
	 */
	String payload=null;
	/**
	 * SKU to details, used only to show product titles in messages; when there is no entry, the
	 * raw SKU is shown.
	 */
	HashMap<String, SkuDetails> detailMap=new HashMap<String, SkuDetails>();
	
	@Override
	public void requestInAppBillingDetaills(final String[] productIds) {
		// Queries details for the given ids. Each id with details yields a row {sku, title,
		// description, price}, and an id without details is removed from detailMap. For example,
		// ids {"a","b"} where only "a" has details give a one-row array.
		if (!initDone){
			Log.w(TAG, "Could not requestInAppBillingDetaills. Setup is not finished.");
			return;
		}
		helper.queryInventoryAsync(true, Arrays.asList(productIds), new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				logDebug("requestInAppBillingDetaills() "+result.isSuccess()+" "+inv);
				if (result.isSuccess()){
					for (String s : inv.getAllOwnedSkus()){
						Log.d(TAG, "requestInAppBillingDetaills() ownedSKU: "+s);
					}
					BillingGoogle.this.inventory=inv;
					checkConsumes();
					
					ArrayList<String[]> ret=new ArrayList<String[]>(productIds.length);
					for (String sku : productIds){
						if (inventory.hasDetails(sku)){
							SkuDetails details=inventory.getSkuDetails(sku);
							ret.add(new String[]{details.getSku(), details.getTitle(), details.getDescription(), details.getPrice()});
							logDebug("requestInAppBillingDetaills() details: SKU:"+details.getSku()+" title:"+details.getTitle()+" description:"+details.getDescription()+" price:"+details.getPrice());
							detailMap.put(sku, details);
						}else{
							detailMap.remove(sku);
							logDebug("requestInAppBillingDetaills()) SKU "+sku+" details does not exisit in inventory.");
						}
					}
					save();
					if (MenuMaster.inAppBillingHandler != null)
						MenuMaster.inAppBillingHandler.onRequestInAppBillingDetaills(ret.toArray(new String[ret.size()][]));
				}else if (result.getResponse()!=BILLING_RESPONSE_RESULT_USER_CANCELED){
					BillingMessageHandler.sendMessage(result.getMessage());
				}
			}
		});
	}
	
	@Override
	public void restoreInAppBillingState() {
		if (!initDone){
			Log.w(TAG, "Could not restoreInAppBillingState. Setup is not finished.");
			return;
		}
		// Adds details only for owned SKUs and never removes entries, then reports every owned SKU
		// to the handler.
		helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				logDebug("restoreInAppBillingState(): "+result.isSuccess()+" "+inv);
				if (result.isSuccess()){
					for (String s : inv.getAllOwnedSkus()){
						Log.d(TAG, "restoreInAppBillingState() ownedSKU: "+s);
						SkuDetails d=inv.getSkuDetails(s);
						if (d != null){
							detailMap.put(s,d);
						}
					}
					BillingGoogle.this.inventory=inv;
					checkConsumes();
					save();
					if (MenuMaster.inAppBillingHandler != null){
						MenuMaster.inAppBillingHandler.onRestoreState(inventory.getAllOwnedSkus().toArray(new String[inventory.getAllOwnedSkus().size()]));
					}
				}else if (result.getResponse()!=BILLING_RESPONSE_RESULT_USER_CANCELED){
					BillingMessageHandler.sendMessage(result.getMessage());
				}
			}
		});
		
	}

	@Override
	public void buyInAppBillingProduct(final String productId, final boolean consume) {
		if (!initDone){
			Log.w(TAG, "Could not buyInAppBillingProduct. Setup is not finished.");
			return;
		}
		// A fresh random payload per purchase lets the result be matched to this request.
		StringBuilder sb=new StringBuilder(40);
		for (int i=0;i<40;i++){
			sb.append(REQUEST_CHARS.charAt(RANDOM.nextInt(REQUEST_CHARS.length())));
		}
		payload=sb.toString();
		helper.launchPurchaseFlow(activity, productId, REQ_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
			
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				if (result.isSuccess()){
					// An empty or different payload means the product is not granted;
					// onProductBought is not called and only the "msg8" message is sent.
					if (TextUtils.isEmpty(payload) || TextUtils.isEmpty(info.getDeveloperPayload()) || !payload.equals(info.getDeveloperPayload())){
						SkuDetails d=detailMap.get(info.getSku());
						BillingMessageHandler.sendMessage(BillingMessageHandler.getMessage("msg8", d==null ? info.getSku() : d.getTitle()));
					}
					else{
						// The payload is cleared and saved before the product is granted, so the
						// same payload cannot match twice.
						payload=null;
						save();
						// Only purchase state 0 leads to granting; any other state does nothing
						// further.
						if (info.getPurchaseState()==0){
							if (consume){
								// Recorded before consumeAsync, so if consumption fails or the app
								// stops, checkConsumes retries it later.
								consumeables.add(info);
								helper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
									
									@Override
									public void onConsumeFinished(Purchase purchase, IabResult result) {
										if (result.isSuccess()){
											// The product is granted only after consumption
											// succeeds, and the inventory is then refreshed.
											consumeables.remove(purchase);
											save();
											restoreInAppBillingState();
											MenuMaster.inAppBillingHandler.onProductBought(purchase.getSku());
											SkuDetails d=detailMap.get(purchase.getSku());
											BillingMessageHandler.sendMessage(BillingMessageHandler.getMessage("msg8", d==null ? purchase.getSku() : d.getTitle()));
										}else if (result.getResponse()!=BILLING_RESPONSE_RESULT_USER_CANCELED){
											BillingMessageHandler.sendMessage(result.getMessage());
										}
									}
								});
							}else{
								// A non-consumable is granted at once and the inventory is
								// refreshed afterwards.
								MenuMaster.inAppBillingHandler.onProductBought(info.getSku());
								SkuDetails d=detailMap.get(info.getSku());
								BillingMessageHandler.sendMessage(BillingMessageHandler.getMessage("msg8", d==null ? info.getSku() : d.getTitle()));
								restoreInAppBillingState();
							}
						}
					}
				}else if (result.getResponse()!=BILLING_RESPONSE_RESULT_USER_CANCELED){
					BillingMessageHandler.sendMessage(result.getMessage());
				}
			}
			
		}, payload);
	}
	
    /**
     * Handle a callback from an activity launched with startActivityForResult. This method
     * should be called from the Activity's corresponding callback method with the same
     * arguments.
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
					Intent data) {
        logDebug("handleActivityResult("+requestCode+", "+resultCode+", "+data+")");
    	// Delegates to the helper and returns its answer; this must run between onCreate and
    	// onDestroy while helper is set.
    	return helper.handleActivityResult(requestCode, resultCode, data);
	}

	void logDebug(String msg) {
		Log.d(TAG, msg);
	}
	
	private void checkConsumes(){
		// Only logs; consumption still goes ahead, and the callback uses
		// MenuMaster.inAppBillingHandler.
		if (BaseActivity.menuMaster == null){
			Log.e(TAG, "Could not check consumes. Menumaster is null");
		}
		// A copy is passed, so the callback can remove entries from consumeables without changing
		// the list being consumed.
		helper.consumeAsync(new ArrayList<Purchase>(consumeables), new IabHelper.OnConsumeMultiFinishedListener() {
			
			@Override
			public void onConsumeMultiFinished(List purchases, List results) {
				boolean save=false;
				// Purchases and results are paired by index; failed purchases stay in consumeables
				// for the next try.
				for (int i=0;i<purchases.size();i++){
					Purchase purchase=(Purchase) purchases.get(i);
					IabResult res=(IabResult) results.get(i);
					if (res.isSuccess()){
						save=true;
						consumeables.remove(purchase);
						MenuMaster.inAppBillingHandler.onProductBought(purchase.getSku());
						SkuDetails d=detailMap.get(purchase.getSku());
						BillingMessageHandler.sendMessage(BillingMessageHandler.getMessage("msg8", d==null ? purchase.getSku() : d.getTitle()));
					}
				}
					
				// Runs only if at least one consumption succeeded. The refresh calls checkConsumes
				// again, which retries only the purchases still left.
				if (save){
					save();
					restoreInAppBillingState();
				}
			}
		});
	}
}
