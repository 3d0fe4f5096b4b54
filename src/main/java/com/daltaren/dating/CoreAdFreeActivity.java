/*
 * Shows three ad-free plans with prices and discounts read from a JSON product list in the
 * inherited prefs, lets the user pick one, and reports a completed purchase to the server.
 * onCreate binds the views and builds planRows, which links plan ids "1" to "3" to their price and
 * discount views. It then runs loadProducts before updatePriceViews, because prices are looked up
 * in products. The chosen id lives in selectedPlan, kept in step by the radio listeners, and the
 * purchase button passes that product to launchPurchase. A result for request code 1001 becomes a
 * parameter map for submitPurchase, whose success writes the flag and end date that
 * refreshPurchaseState reads on every resume.
 */
package com.daltaren.dating;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.model.PriceInfo;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DateTimeFormatHelper;
import com.daltaren.dating.utils.PropertyIds;

import dating.lovn.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreAdFreeActivity extends BaseActivity
{
  @BindView(R.id.radioMonthArea)
  LinearLayout radioMonthArea;

  @BindView(R.id.radioYearArea)
  LinearLayout radioYearArea;

  @BindView(R.id.radio2YearArea)
  LinearLayout radio2YearArea;

  @BindView(R.id.purchaseSection)
  LinearLayout purchaseSection;

  @BindView(R.id.purchaseFinishSection)
  LinearLayout purchaseFinishSection;

  @BindView(R.id.purchaseEndDate)
  TextView purchaseEndDate;

  @BindView(R.id.priceMonth)
  TextView priceMonth;

  @BindView(R.id.priceYear)
  TextView priceYear;

  @BindView(R.id.price2Years)
  TextView price2Years;

  @BindView(R.id.discountMonth)
  TextView discountMonth;

  @BindView(R.id.discountYear)
  TextView discountYear;

  @BindView(R.id.discount2Years)
  TextView discount2Years;

  @BindView(R.id.radioMonth)
  RadioButton radioMonth;

  @BindView(R.id.radioYear)
  RadioButton radioYear;

  @BindView(R.id.radio2Years)
  RadioButton radio2Years;

  public static final String TAG = CoreAdFreeActivity.class.getSimpleName();

  /**
   * Starts as "1" to match the month plan. The values "1", "2" and "3" must equal the PlanRow
   * product ids and the "id" field of the stored products, because findProduct matches on that
   * name.
   */
  private String selectedPlan = "1";

  /**
   * Pairs a product id with the two views that show its price and discount, so updatePriceViews
   * can fill every plan in one loop.
   */
  private static class PlanRow
  {
    public  String productId;
    public TextView priceView;
    public TextView discountView;

    public  PlanRow(String productId, TextView priceView, TextView discountView)
    {
      this.productId = productId;
      this.priceView = priceView;
      this.discountView = discountView;
    }
  }

  public List<PriceInfo> products = new ArrayList<>();
  public List<PlanRow> planRows = new ArrayList<>();

  /**
   * Tapping the row area only checks the radio button, which fires its checked-change listener.
   * That listener updates selectedPlan and unchecks the other two buttons.
   */
  private void selectMonthPlan(View view)
  {
    radioMonth.setChecked(true);
  }

  private void selectYearPlan(View view)
  {
    radioYear.setChecked(true);
  }

  private void select2YearsPlan(View view)
  {
    radio2Years.setChecked(true);
  }

  /**
   * Acts only when isChecked is true. Unchecking the other buttons calls their listeners with
   * false, and those return at once, so the listeners never loop back into each other.
   */
  private void onMonthPlanChecked(CompoundButton button, boolean isChecked)
  {
    if(isChecked)
    {
      selectedPlan = "1";
      radioYear.setChecked(false);
      radio2Years.setChecked(false);
    }
  }

  private void onYearPlanChecked(CompoundButton button, boolean isChecked)
  {
    if(isChecked)
    {
      selectedPlan = "2";
      radioMonth.setChecked(false);
      radio2Years.setChecked(false);
    }
  }

  private void on2YearsPlanChecked(CompoundButton button, boolean isChecked)
  {
    if(isChecked)
    {
      selectedPlan = "3";
      radioMonth.setChecked(false);
      radioYear.setChecked(false);
    }
  }

  /**
   * Clears the list first, so calling it again does not duplicate entries. For each element it
   * maps id to name, store_id to code, discount to quantity, and a localized name and price to
   * status and rate. For example, {"id":"2","discount":"20","price_eur":"9.99",...} on a euro
   * device gives name "2", quantity 20, rate 9.99 and currency EUR. If prefs holds no "products"
   * string, the list stays empty.
   */
  private void loadProducts()
  {
    products.clear();

    String productsJson = prefs.getString("products", null);
    if(productsJson != null)
    {
      try
      {
        JSONArray productsJsonArray = new JSONArray(productsJson);
        for(int i = 0; i < productsJsonArray.length(); i++)
        {
          JSONObject productJson = productsJsonArray.getJSONObject(i);
          PriceInfo priceInfo = new PriceInfo();
          priceInfo.setName(productJson.getString("id"));
          priceInfo.setCode(productJson.getString("store_id"));
          priceInfo.setQuantity(Integer.parseInt(productJson.getString("discount")));
          // Both the display name and the price come from the same language branch, so a euro
          // country always pairs the name_de text with price_eur.
          if(CoreAdFreeActivity.this.usesEuroPricing())
          {
            priceInfo.setStatus(productJson.getString("name_de"));
            priceInfo.setRate(Double.parseDouble(productJson.getString("price_eur")));
            priceInfo.setCurrency(Currency.getInstance("EUR"));
          }
          else
          {
            priceInfo.setStatus(productJson.getString("name_en"));
            priceInfo.setRate(Double.parseDouble(productJson.getString("price_usd")));
            priceInfo.setCurrency(Currency.getInstance("USD"));
          }

          products.add(priceInfo);
        }
      }
      catch(JSONException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Does a linear search on the product name. When nothing matches it returns a new PriceInfo
   * instead of null, so callers such as updatePriceViews and startPurchaseWallet can read its
   * fields without a null check.
   */
  public
  PriceInfo findProduct(String productId)
  {
    for(PriceInfo product : products)
    {
      if(product.getName().equals(productId))
        return product;
    }

    return new PriceInfo();
  }

  /**
   * Decides by the country of the locale from AppUtils.getLocale, checked against the
   * PropertyIds.EURO_COUNTRY_CODES list.
   */
  public
  boolean usesEuroPricing()
  {
    return Arrays.asList(PropertyIds.EURO_COUNTRY_CODES).contains(AppUtils.getLocale(this).getCountry());
  }

  public void launchPurchase(PriceInfo price, String transactionId)
  {
	  
  }

  public void submitPurchase(HashMap<String, String> data)
  {
    // Sends the map to the "addInAppPurchase" request. The true flag and the pleaseWait text are
    // passed to ApiClient together with the callback below.
    new ApiClient(this).sendRequest("addInAppPurchase", data, true, getString(R.string.pleaseWait), new ApiClient.ResponseCallback()
    {
      @Override
      public void onResult(Object response, Exception error, String message)
      {

        // Shows the generic purchase error toast whatever error or message it receives.
        AppUtils.showToast(CoreAdFreeActivity.this, CoreAdFreeActivity.this.getString(R.string.adFreePurchaseError), Toast.LENGTH_SHORT);
      }

      @Override
      public void onObjectResponse(JSONObject response)
      {
        // Only a response with "added" true and an "activeProduct" object changes state. If
        // "added" is true but that object is missing, nothing is shown at all.
        if(response.optBoolean("added"))
        {
          JSONObject activePlan = response.optJSONObject("activeProduct");
          if(activePlan != null)
          {
            // The flag and end date are saved before refreshPurchaseState runs, because that
            // method reads them back from prefs to switch the visible sections.
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("adfree_activated", true);
            prefsEditor.putString("adfree_end_date", activePlan.optString("to_date"));
            prefsEditor.apply();
            CoreAdFreeActivity.this.refreshPurchaseState();

            try
            {
              // The server's to_date is parsed with DATE_FORMAT and shown as day, month and year.
              // If parsing fails the success alert is skipped, but the purchase state above is
              // already saved.
              Date endDate = DateTimeFormatHelper.DATE_FORMAT.parse(activePlan.optString("to_date"));
              String formattedEndDate = DateTimeFormatHelper.DAY_MONTH_YEAR_FORMAT.format(endDate);
              AppUtils.showAlert(CoreAdFreeActivity.this, getString(R.string.adFreePurchaseSuccess, formattedEndDate));
            }
            catch(ParseException e)
            {
              e.printStackTrace();
            }
          }
        }
        else
        {
          AppUtils.showAlert(CoreAdFreeActivity.this, CoreAdFreeActivity.this.getString(R.string.adFreePurchaseError));
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Ignores any other request code and any result without an intent. A result code other than
    // RESULT_OK is also dropped without a message.
    if(requestCode == 1001 && data != null)
    {
      String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

      if(resultCode == RESULT_OK)
      {
        try
        {
          JSONObject jo = new JSONObject(purchaseData);

          HashMap<String, String> params = new HashMap<>();
          params.put("paymentProvider", "wallet");
          params.put("orderId", jo.getString("orderId"));
          params.put("productId", jo.getString("productId"));
          params.put("purchaseTime", jo.getString("purchaseTime"));
          params.put("purchaseState", jo.getString("purchaseState"));
          params.put("developerPayload", jo.getString("developerPayload"));
          params.put("purchaseToken", jo.getString("purchaseToken"));
          // orderHash is AppUtils.sha1Signature applied to the orderId string, sent alongside the
          // raw purchase fields.
          params.put("orderHash", AppUtils.sha1Signature(jo.getString("orderId")));

          submitPurchase(params);
        }
        catch(JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.activity_billing);
    // Binding must follow setContentView, because the bound views only exist once the layout is
    // inflated.
    ButterKnife.bind(this);

    // Built after binding, because each PlanRow stores the current view references, which are null
    // before ButterKnife.bind.
    this.planRows = Arrays.asList(new PlanRow[]{ new PlanRow("1", priceMonth, discountMonth),
                                                 new PlanRow("2", priceYear, discountYear),
                                                 new PlanRow("3", price2Years, discount2Years)});

    loadProducts();
    updatePriceViews();

    radioMonthArea.setOnClickListener(view -> { selectMonthPlan(view); });
    radioYearArea.setOnClickListener(view -> { selectYearPlan(view); });
    radio2YearArea.setOnClickListener(view -> { select2YearsPlan(view); });

    radioMonth.setOnCheckedChangeListener((buttonView, isChecked) -> { onMonthPlanChecked(buttonView, isChecked); });
    radioYear.setOnCheckedChangeListener((buttonView, isChecked) -> { onYearPlanChecked(buttonView, isChecked); });
    radio2Years.setOnCheckedChangeListener((buttonView, isChecked) -> { on2YearsPlanChecked(buttonView, isChecked); });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if(item.getItemId() == android.R.id.home)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void refreshPurchaseState()
  {
    LinearLayout purchaseSection = (LinearLayout) findViewById(R.id.purchaseSection);
    LinearLayout purchaseFinishSection = (LinearLayout) findViewById(R.id.purchaseFinishSection);
    TextView purchaseEndDate = (TextView) findViewById(R.id.purchaseEndDate);

    // The flag decides which of the two sections is visible. One is GONE whenever the other is
    // VISIBLE.
    boolean isAdsRemoved = prefs.getBoolean("adfree_activated", false);
    purchaseSection.setVisibility(isAdsRemoved ? View.GONE : View.VISIBLE);
    purchaseFinishSection.setVisibility(isAdsRemoved ? View.VISIBLE : View.GONE);

    if(isAdsRemoved)
    {
      // Falls back to "2013-01-01" when the flag is set but no end date is stored, so the parse
      // below still gets a string.
      String endDate = prefs.getString("adfree_end_date", "2013-01-01");
      try
      {
        String formattedEndDate = DateTimeFormatHelper.DAY_MONTH_YEAR_FORMAT.format(DateTimeFormatHelper.DATE_FORMAT.parse(endDate));
        purchaseEndDate.setText(formattedEndDate);
      }
      catch(ParseException e)
      {
        e.printStackTrace();
      }
      // INVISIBLE rather than GONE, so the hidden start button keeps its place in the layout.
      findViewById(R.id.startPurchase).setVisibility(View.INVISIBLE);
    }
  }

  @Override
  protected void onResume()
  {
    // Runs on every return to the screen, so a purchase saved while the activity was paused shows
    // up without reloading.
    refreshPurchaseState();
    super.onResume();
  }

  public void updatePriceViews()
  {
    for(PlanRow planRow : planRows)
    {
      PriceInfo priceInfo = findProduct(planRow.productId);

      // The number style follows the device locale, while the symbol comes from the product's
      // currency. A product that findProduct did not find gets whatever currency a new PriceInfo
      // holds.
      NumberFormat priceFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
      priceFormat.setCurrency(priceInfo.getCurrency());
      planRow.priceView.setText(priceFormat.format(priceInfo.getRate()));
      // Shows the discount text only for a positive quantity, e.g. 20 gives the
      // adFreePurchaseDiscount string with "20". Otherwise the view is hidden, and this loop never
      // makes it visible again.
      if(priceInfo.getQuantity() > 0)
      {
        planRow.discountView.setText(getString(R.string.adFreePurchaseDiscount, String.valueOf(priceInfo.getQuantity())));
      }
      else
        planRow.discountView.setVisibility(View.INVISIBLE);
    }
  }

  @OnClick void startPurchaseWallet()
  {
    PriceInfo priceInfo = findProduct(selectedPlan);
    // The transaction id joins the user id (0 if unset), the product's localized status name and
    // the current time in milliseconds, e.g. user 42 with status "Monthly" gives "42_Monthly_"
    // followed by the millis.
    launchPurchase(priceInfo, prefs.getInt("user_id", 0) + "_" +  priceInfo.getStatus() + "_" + System.currentTimeMillis());
  }
}
