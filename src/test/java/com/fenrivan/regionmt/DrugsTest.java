/*
 * Robolectric tests for the drug dictionary, the user's prescriptions and the drug-store search,
 * each opened from a tile of the home screen's second page. setUp clears the account, empties the
 * exit manager's list and builds a home screen whose recorded starts are cleared, so next() sees
 * only what a test triggers. The dictionary and prescription lists carry header and footer views,
 * so the helpers add the header count to turn a data index into a list position, and loadMore taps
 * the footer. Waits use until() on row counts, or settle() when a load adds no rows: it waits for
 * the screen's loading thread to end and then idles the main looper.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.logIn;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.drug.DrugDescriptionActivity;
import com.fenrivan.regionmt.drug.DrugDictionaryActivity;
import com.fenrivan.regionmt.drug.PrescriptionDescriptionActivity;
import com.fenrivan.regionmt.drug.PrescriptionManageActivity;
import com.fenrivan.regionmt.drug.SideBar;
import com.fenrivan.regionmt.drugstore.DrugStoreActivity;
import com.fenrivan.regionmt.drugstore.StoreDetailsActivity;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.main.MainTwoShow;
import com.fenrivan.regionmt.medicationReminder.Medication_ReminderNewActivity;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Drugs: the dictionary, prescriptions and drug stores, from home's second tile page. */
@RunWith(RobolectricTestRunner.class)
public class DrugsTest {
	/**
	 * Fresh home screen per test, which hosts the second-page fragment and from which the tiles
	 * start their screens.
	 */
	private MainMenuActivity home;

	@Before
	public void setUp() {
		backend();
		Account.getInstance().clearAccount();
		// The shared singleton's list is emptied so entries from earlier tests do not carry over.
		ExitManageUitl.getInstance().getListTemp().clear();
		home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Starts made while home was being set up are discarded so next(home, …) only finds the
		// tile's start.
		shadowOf(home).clearNextStartedActivities();
	}

	/** Taps a tile of home's second page (MainTwoShow, hosted by home) and opens its screen. */
	private <T extends Activity> T tile(int id, Class<T> screen) {
		// A new fragment is added to home's content on each call, and executePendingTransactions
		// builds its view at once so getView() is not null when the tile is clicked.
		MainTwoShow two = new MainTwoShow();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, two).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		two.getView().findViewById(id).performClick();
		return next(home, screen);
	}


	private static ListAdapter data(ListView list) {
		// The raw adapter, with header and footer included, so its positions are list positions.
		return list.getAdapter();
	}

	/** Data rows of a list (the pull-to-refresh list's header and footer left out). */
	private static int rows(ListView list) {
		// A null adapter counts as 0 rows so until() can poll before the first load; otherwise the
		// header and footer are subtracted from the count.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	private static String field(ListView list, int row, String key) {
		// Rows are maps; String.valueOf turns a missing key into the text null instead of
		// throwing.
		return String.valueOf(((Map<String, Object>) data(list).getItem(row + list.getHeaderViewsCount())).get(key));
	}

	private static void tapRow(ListView list, int row) {
		// A data index plus the header count gives the list position that is clicked, with a
		// freshly rendered row view.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(data(list).getView(position, null, list), position, position);
	}

	/** Load more, as the pull-to-refresh list's footer tap starts it. */
	private static void loadMore(ListView list) {
		((ViewGroup) data(list).getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	/** Waits for the screen's last request and the messages it sent. */
	private static void settle(Activity screen) {
		// The screen's private thread field is read by reflection, and the wait needs it to be
		// non-null. The test waits for that thread to end because a page that adds nothing gives
		// no count change to wait on. It then idles the looper so the messages the thread posted
		// run.
		Thread load = ReflectionHelpers.getField(screen, "thread");
		until(() -> !load.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private DrugDictionaryActivity dictionary() {
		// Opens the dictionary and waits for its first page of ten drugs.
		DrugDictionaryActivity dict = tile(R.id.main_drug_dictionary_style, DrugDictionaryActivity.class);
		ListView list = (ListView) dict.findViewById(R.id.drug_List_view);
		until(() -> rows(list) == 10);
		return dict;
	}

	@Test
	public void dictionaryListsByAliasLetterAndSearchesByTypedOrSpokenName() {
		DrugDictionaryActivity dict = dictionary();
		ListView list = (ListView) dict.findViewById(R.id.drug_List_view);
		assertEquals("A", field(list, 0, "aliasName"));
		assertEquals("M", field(list, 9, "aliasName"));
		// A letter header shows on the first row of each letter only.
		TextView first = (TextView) data(list).getView(1, null, list).findViewById(R.id.alpha);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals("A", first.getText().toString());
		// The second data row also starts with A, so its letter header is hidden.
		assertEquals(View.GONE, data(list).getView(2, null, list).findViewById(R.id.alpha).getVisibility());

		((EditText) dict.findViewById(R.id.drugtext)).setText("阿莫西林");
		dict.findViewById(R.id.drug_search_img).performClick();
		until(() -> rows(list) == 2);
		assertTrue(field(list, 0, "drugName").startsWith("阿莫西林"));
		assertTrue(field(list, 1, "drugName").startsWith("阿莫西林"));
		// Load more asks for the next page of the same search, which has nothing more.
		loadMore(list);
		settle(dict);
		assertEquals(2, rows(list));
		assertTrue(field(list, 1, "drugName").startsWith("阿莫西林"));

		// The voice stand-in: the user's sentence lands in the search box without its full stop.
		dict.findViewById(R.id.drug_voice_search).performClick();
		// The voice search shows a dialog; child 1 of its content is the text box and child 2
		// confirms.
		Dialog voice = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) ((ViewGroup) voice.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) content.getChildAt(1)).setText("布洛芬。");
		content.getChildAt(2).performClick();
		// The trailing 。 is removed before the text reaches the search box.
		assertEquals("布洛芬", text(dict, R.id.drugtext));
		dict.findViewById(R.id.drug_search_img).performClick();
		until(() -> rows(list) == 1);
		assertEquals("布洛芬缓释胶囊", field(list, 0, "drugName"));
	}

	@Test
	public void sideBarJumpsToTheFirstDrugOfALetter() {
		DrugDictionaryActivity dict = dictionary();
		ListView list = (ListView) dict.findViewById(R.id.drug_List_view);
		SideBar bar = (SideBar) dict.findViewById(R.id.sideBar);
		// The bar is split into 26 equal letter bands, and F is band 5, so the touch goes to the
		// middle of it at 5.5/26 of the height; a 520-pixel bar gives y = 110.
		float y = bar.getHeight() * ('F' - 'A' + 0.5f) / 26;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		until(() -> list.getFirstVisiblePosition() > 0);
		// The first visible position is a list position, so the header count is subtracted to read
		// the drug.
		assertEquals("复方甘草片", field(list, list.getFirstVisiblePosition() - list.getHeaderViewsCount(), "drugName"));
	}

	@Test
	public void aTappedRowOpensThatDrugThenLoadMoreAppendsThePageAfterTheLastLoadedAndRefreshShowsTheFirst() {
		DrugDictionaryActivity dict = dictionary();
		ListView list = (ListView) dict.findViewById(R.id.drug_List_view);
		// The name is taken before the tap so the detail screen can be compared with the row.
		String third = field(list, 2, "drugName");
		tapRow(list, 2);
		DrugDescriptionActivity description = next(dict, DrugDescriptionActivity.class);
		assertEquals(third, text(description, R.id.drug_name));
		assertEquals(field(list, 2, "effects"), text(description, R.id.drug_effects));
		description.finish();

		// Back on the list, whose paging the tap cleared: load more brings page 2.
		loadMore(list);
		until(() -> rows(list) == 12);
		Set<String> names = new HashSet<>();
		for (int i = 0; i < 12; i++) {
			names.add(field(list, i, "drugName"));
		}
		// Twelve distinct names show page 2 did not repeat page 1's drugs.
		assertEquals(12, names.size());
		assertEquals("W", field(list, 11, "aliasName"));
		// A row of the second page, back, load more: the page after the last one loaded is empty.
		tapRow(list, 11);
		next(dict, DrugDescriptionActivity.class).finish();
		loadMore(list);
		settle(dict);
		// The empty page leaves the twelve rows unchanged.
		assertEquals(12, rows(list));
		dict.onRefresh();
		until(() -> rows(list) == 10);
		// Refresh replaces the rows with page 1, which again ends at M.
		assertEquals("M", field(list, 9, "aliasName"));
	}

	@Test
	public void prescriptionsOfTheUserOpenTheirDescriptionAndItsThreeButtons() {
		logIn();
		PrescriptionManageActivity prescriptions = tile(R.id.main_single_management_style, PrescriptionManageActivity.class);
		ListView list = (ListView) prescriptions.findViewById(R.id.drug_entryListview);
		until(() -> rows(list) == 3);
		assertEquals("布洛芬缓释胶囊", field(list, 1, "drugName"));
		tapRow(list, 1);
		// The recorded intent is built into a controller by the test itself, so the description
		// can be recreated with that same intent.
		ActivityController<PrescriptionDescriptionActivity> opened = Robolectric.buildActivity(
				PrescriptionDescriptionActivity.class, shadowOf(prescriptions).getNextStartedActivity()).setup();
		// Recreated, as on a rotation, it shows the same prescription.
		PrescriptionDescriptionActivity description = opened.recreate().get();
		assertEquals("布洛芬缓释胶囊", text(description, R.id.drug_name));
		assertEquals("布洛芬", text(description, R.id.drug_commonName));
		assertEquals("0.3", text(description, R.id.drug_usePerDose));
		// The remaining values check that the dose per use and the number given are shown after
		// the recreate.
		assertEquals("1", text(description, R.id.give_drugNum));

		description.findViewById(R.id.pres_drugstore).performClick();
		next(description, DrugStoreActivity.class);
		description.findViewById(R.id.pres_dictionary).performClick();
		next(description, DrugDictionaryActivity.class);
		description.findViewById(R.id.pres_reminder).performClick();
		assertEquals(Medication_ReminderNewActivity.class.getName(),
				shadowOf(description).getNextStartedActivity().getComponent().getClassName());
		description.finish();

		// Back on the list: the one page is all there is, so load more adds no row again, and
		// back returns home.
		loadMore(list);
		// The load adds no row, so the test waits for the loading thread instead of a count.
		settle(prescriptions);
		assertEquals(3, rows(list));
		// The back key is sent straight to onKeyDown; the list then starts the home screen.
		prescriptions.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(prescriptions, MainMenuActivity.class);
	}

	@Test
	public void storeSearchListsTheStoresWithTheDrugAndOpensOnesDetails() throws Exception {
		// Store 2's stored address is changed before the search so the details screen must show
		// the new text, brackets included.
		backend().where("drugStore", "storeId", "2").get(0).put("drugStoreAddr", "衢州市柯城区上街88号[府山公园对面]");
		DrugStoreActivity stores = tile(R.id.main_drugstore_style, DrugStoreActivity.class);
		((EditText) stores.findViewById(R.id.drugStore)).setText("阿莫西林");
		stores.findViewById(R.id.drugStore_search_img).performClick();
		ListView list = (ListView) stores.findViewById(R.id.list);
		until(() -> rows(list) == 2);
		// The second row pairs a store with the drug it stocks that matched the search.
		View second = data(list).getView(1, null, list);
		assertEquals("天一堂大药房上街店", ((TextView) second.findViewById(R.id.drugStoreName)).getText().toString());
		assertEquals("阿莫西林颗粒", ((TextView) second.findViewById(R.id.drugName)).getText().toString());

		tapRow(list, 1);
		StoreDetailsActivity details = next(stores, StoreDetailsActivity.class);
		assertEquals("天一堂大药房上街店", text(details, R.id.store_name));
		assertEquals("衢州市柯城区上街88号[府山公园对面]", text(details, R.id.store_address));
		assertEquals("阿莫西林颗粒", text(details, R.id.drug_name));
		// The price is shown with two decimals.
		assertEquals("14.20", text(details, R.id.drug_price));
	}
}
