/*
 * Robolectric tests that open the logged-in user's favourites hub, go into its doctor, drug and
 * news lists, and check the rows, the detail screens and the cancelling of a favourite against the
 * backend's stored rows. setUp takes the backend handle and logs in before every test. Each test
 * then builds the hub with hub(), clicks one entry, and follows the started activity with next().
 * Asynchronous loads and deletes are awaited with until() on a list count, a backend count or a
 * dialog's text. Once loaded, the doctor and drug lists wrap their data in a
 * HeaderViewListAdapter, so rows() unwraps it to count and render data rows only.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.logIn;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.personalcenter.CollectionActivity;
import com.fenrivan.regionmt.personalcenter.DoctorCollectionActivity;
import com.fenrivan.regionmt.personalcenter.DrugCollectionActivity;
import com.fenrivan.regionmt.personalcenter.DrugCollectionDetailActivity;
import com.fenrivan.regionmt.personalcenter.NewsCollectionActivity;
import com.fenrivan.regionmt.personalcenter.NewsCollectionDetailActivity;
import com.fenrivan.regionmt.register.RegisterFormActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import regionmt.backend.Backend;

/** The collection hub and its doctor, drug and news lists, as the logged-in 张三. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
	/**
	 * idCard under which the favourite tables are counted after a cancel, to prove the backend row
	 * was deleted.
	 */
	private static final String ID_CARD = "330802199001011234";
	/**
	 * Kept from setUp so tests can query the stored tables directly, not only what the screens
	 * show.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		// The favourites screens list the current account's entries, so every test needs the
		// backend handle and a logged-in account before any screen is built.
		backend = backend();
		logIn();
	}

	/** 我的收藏, started as the personal centre's favourites entry starts it. */
	private static CollectionActivity hub() {
		// setup() runs the activity through create, start and resume, so the entry views exist and
		// have their click handlers before a test clicks one.
		return Robolectric.buildActivity(CollectionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class)).setup().get();
	}

	/**
	 * getAdapter() on these lists returns the header/footer wrapper, so data row 0 sits at a later
	 * list position; the wrapped adapter indexes favourites from 0. The cast fails unless the
	 * adapter has already been wrapped, which is why callers first check instanceof inside
	 * until().
	 */
	static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Opens the doctor list through the hub and returns only once the first page of five doctors
	 * is showing. The instanceof check comes first so that rows() is never called on an unwrapped
	 * adapter while the load is still running.
	 */
	static DoctorCollectionActivity doctors() {
		CollectionActivity hub = hub();
		hub.findViewById(R.id.personalcenter_OrderViewdoctor).performClick();
		DoctorCollectionActivity doctors = next(hub, DoctorCollectionActivity.class);
		ListView list = (ListView) doctors.findViewById(R.id.collectionDoctorListView);
		until(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list).getCount() == 5);
		return doctors;
	}

	@Test
	public void doctorsComeInPagesOfFiveAndACancelledOneLeaves() throws Exception {
		DoctorCollectionActivity doctors = doctors();
		ListView list = (ListView) doctors.findViewById(R.id.collectionDoctorListView);
		// Called directly rather than by scrolling; it fetches the second page, which in this data
		// holds one more doctor, so the count goes from 5 to 6.
		doctors.onLoadMore();
		until(() -> rows(list).getCount() == 6);
		assertEquals("孙伟", name(list, 5));
		// The row view is rendered fresh from the adapter, and its cancel button starts the cancel
		// of favourite 0.
		rows(list).getView(0, null, list).findViewById(R.id.cancelCollect).performClick();
		// The first dialog asks for confirmation; its positive button sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
		// The delete runs asynchronously, so the test waits until the stored doctor favourites for
		// this idCard drop from six to five.
		until(() -> backend.where("collectionDoctors", "idCard", ID_CARD).size() == 5);
		// The latest dialog is polled until it is the result dialog carrying the success message,
		// and not still the confirmation.
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
				&& "取消收藏成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
		// Reloaded from page 1: 王建国 is gone and 孙伟 moves up to the first page.
		until(() -> rows(list).getCount() == 5 && "孙伟".equals(name(list, 4)));
		// After the reload, the first row is the doctor that was second before the cancel.
		assertEquals("陈志强", name(list, 0));
	}

	/**
	 * row is a data index on the unwrapped adapter (0 to 4 on the first page), not a list
	 * position, and the row is rendered fresh to read its doctor name.
	 */
	static String name(ListView list, int row) {
		return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.registerDoctorName)).getText().toString();
	}

	@Test
	public void aBookableSlotOfTheDoctorsWeekOpensTheBookingForm() {
		DoctorCollectionActivity doctors = doctors();
		ListView list = (ListView) doctors.findViewById(R.id.collectionDoctorListView);
		// getChildAt counts laid-out children including the header, so skipping
		// getHeaderViewsCount() children reaches the first doctor row, whose toggle expands its
		// week schedule.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.showOrhide).performClick();
		// One-element array so the lambda passed to until() can store the button it finds; a
		// lambda may only capture effectively final locals.
		Button[] slot = new Button[1];
		// The schedule fills in after the expand, so the test polls until a bookable cell exists.
		until(() -> (slot[0] = bookable(list)) != null);
		slot[0].performClick();
		// Robolectric records the started intent rather than launching it, so the form is checked
		// by class name. The assertions that follow show the click has already filled the
		// account's appointment map with staff number, org code and a positive available count.
		Intent form = shadowOf(doctors).getNextStartedActivity();
		assertEquals(RegisterFormActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("010101", Account.getInstance().getAppointMentMap().get("staffNo"));
		assertEquals("330801001", Account.getInstance().getAppointMentMap().get("orgCode"));
		assertTrue(Integer.parseInt(Account.getInstance().getAppointMentMap().get("availableNum")) > 0);
	}

	/** The first 预约 cell of the expanded row. */
	private static Button bookable(ListView list) {
		// Walks the laid-out rows and keeps only the one whose schedule scroll view is present and
		// visible. It then searches the morning and afternoon table rows, from the second child
		// on, casting each cell to Button. It returns the first cell whose text equals 预约, or
		// null, which keeps until() polling.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.registerScrollView) == null || row.findViewById(R.id.registerScrollView).getVisibility() != View.VISIBLE) {
				continue;
			}
			for (int id : new int[] {R.id.amTableRow, R.id.pmTableRow}) {
				TableRow cells = (TableRow) row.findViewById(id);
				for (int c = 1; c < cells.getChildCount(); c++) {
					if ("预约".contentEquals(((Button) cells.getChildAt(c)).getText())) {
						return (Button) cells.getChildAt(c);
					}
				}
			}
		}
		return null;
	}

	@Test
	public void drugListDetailAndCancel() {
		CollectionActivity hub = hub();
		hub.findViewById(R.id.personalcenter_OrderViewdrug).performClick();
		DrugCollectionActivity drugs = next(hub, DrugCollectionActivity.class);
		ListView list = (ListView) drugs.findViewById(R.id.collectionDrugListView);
		until(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list).getCount() == 2);
		View second = rows(list).getView(1, null, list);
		// The second drug has no reference price, and the row shows 无 after the label.
		assertEquals("参考价格（元）:无", ((TextView) second.findViewById(R.id.price)).getText().toString());
		// performItemClick takes a list position, so the header count is added to reach the first
		// drug; a null view is passed.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		DrugCollectionDetailActivity detail = next(drugs, DrugCollectionDetailActivity.class);
		assertEquals("阿莫西林胶囊", ((TextView) detail.findViewById(R.id.product_name)).getText().toString());
		assertEquals("恶心、腹泻、皮疹", ((TextView) detail.findViewById(R.id.drug_side_effect)).getText().toString());
		detail.findViewById(R.id.cancelCollectionBtn).performClick();
		// The cancel from the detail screen deletes asynchronously; two stored drug favourites
		// become one.
		until(() -> backend.where("collectionDrugs", "idCard", ID_CARD).size() == 1);
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
				&& "取消收藏成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
		// OK on the success dialog starts a new drug list from the detail screen, so the remaining
		// row is read from that new activity's list.
		DrugCollectionActivity again = next(detail, DrugCollectionActivity.class);
		ListView after = (ListView) again.findViewById(R.id.collectionDrugListView);
		until(() -> after.getAdapter() instanceof HeaderViewListAdapter && rows(after).getCount() == 1);
		assertEquals("布洛芬缓释胶囊", ((TextView) rows(after).getView(0, null, after).findViewById(R.id.drug_name)).getText().toString());
	}

	@Test
	public void newsListAndItsDetail() {
		CollectionActivity hub = hub();
		hub.findViewById(R.id.personalcenter_OrderViewnews).performClick();
		NewsCollectionActivity news = next(hub, NewsCollectionActivity.class);
		ListView list = (ListView) news.findViewById(R.id.collectionNewsListView);
		// This list is read through getAdapter() directly with position 0 as the first item,
		// unlike the doctor and drug lists; it shows all ten stored news favourites.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("2014-09-01", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news_item_date)).getText().toString());
		// Position 0 is the first news row here, because no header offset is used on this list.
		list.performItemClick(null, 0, 0);
		NewsCollectionDetailActivity detail = next(news, NewsCollectionDetailActivity.class);
		TextView shown = (TextView) detail.findViewById(R.id.healthnews_content_text);
		// The detail text is filled asynchronously; the test waits for any content before copying
		// it.
		until(() -> shown.length() > 0);
		String content = shown.getText().toString();
		// Keys other than back stay with the system; back returns to the list in place of the detail.
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes the detail and, as next() checks, starts the news list again.
		assertTrue(detail.isFinishing());
		next(detail, NewsCollectionActivity.class);
		// The content is passed as the failure message so a mismatch prints the shown text. The
		// checks require the article's question and no literal <p>, so markup must not appear as
		// raw tags.
		assertTrue(content, content.contains("每天吃多少盐合适？"));
		assertTrue(content, !content.contains("<p>"));
	}
}
