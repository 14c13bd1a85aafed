/*
 * Lists the articles of one magazine, picked by the id and title passed as intent extras, by
 * giving ArticlesListBaseActivity a MagazineDetailsController, a layout, a page name and a page
 * type. The live bar, probe and urgent strip hooks are empty, so none of them changes anything on
 * this screen.
 */
package pl.welravex.android.tvn24;

import android.os.Bundle;

import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.MagazineDetailsController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;

public class MagazineDetailsActivity extends ArticlesListBaseActivity {
	private int magazineId;
	private String magazineTitle;

	@Override
	protected void onInitializeActivity() {
		// Both extras are read into fields that createController and getPageName use; getInt
		// yields 0 if magazineId is absent.
		Bundle bundle = getIntent().getExtras();
		magazineId = bundle.getInt("magazineId");
		magazineTitle = bundle.getString("magazineTitle");
	}

	@Override
	protected ArticlesListBaseController createController() {
		return new MagazineDetailsController(this, magazineId, magazineTitle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fakty;
	}

	@Override
	protected String getPageName() {
		// The page name is the magazine title from the extras, so it can be null if none was
		// passed.
		return magazineTitle;
	}

	@Override
	public void setupLiveBar() {

	}

	@Override
	public void hideProbeButton() {

	}

	@Override
	public void showProbeButton() {

	}

	@Override
	public void setupProbeButton() {

	}

	@Override
	public void showProbe(ProbeModel model) {

	}

	@Override
	public void setupProbeButtonForArchiveList(boolean isArchiveProbe,
			ProbeModel probeModel) {

	}

	@Override
	public void incrementClicks() {

	}

	@Override
	public void setStripItems(List<UrgentStripItem> categoryList) {

	}

	@Override
	protected Page getPageType() {
		return Page.magazineDetails;
	}
}
