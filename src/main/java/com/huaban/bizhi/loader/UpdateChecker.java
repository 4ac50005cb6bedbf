/*
 * Checks for a newer app build and drives its download and install prompts. check() sends a
 * SelfUpdateRequest through CachableLoader. A response with a download URL leads to the install
 * dialog if that version's file is complete, a download on Wi-Fi, or a confirm dialog otherwise. A
 * null response falls back to the newest previously stored content. signalTask and contentTask
 * mark work in flight; destroy() detaches both and sets isDestroying so late callbacks do nothing.
 */
package com.huaban.bizhi.loader;

import android.content.Context;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.RoseInfo;
import com.huaban.bizhi.helper.UpdateReminder;
import com.huaban.bizhi.stat.ActionRecord;
import com.huaban.bizhi.util.FormatUtil;
import com.huaban.bizhi.util.NetState;
import com.huaban.bizhi.util.ToastUtil;
import com.huaban.bizhiqd.R;
import com.huaban.update.api.bean.SelfUpdateRequest;
import com.huaban.update.api.bean.SelfUpdateResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.brasatra.idiom.Detachable;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.RemoteContentAgent;
import org.brasatra.rosa.api.RemoteContentAgent.Content;
import org.brasatra.rosa.api.RemoteContentAgent.ContentReactor;
import org.brasatra.rosa.api.TransactionPolicy;

public class UpdateChecker extends CachableLoader<SelfUpdateRequest, SelfUpdateResponse> {

	public UpdateChecker(final RoseApplication context) {
		super(context);
		this.contentAgent= _context.getObj(RemoteContentAgent.class);
	}

	/**
	 * Does nothing while a request or a download is still pending, so repeated calls start at most
	 * one check.
	 */
	public void check() {
		if (null==this.signalTask && null==this.contentTask) {
			this.signalTask = this.load(new SelfUpdateRequest(),  SelfUpdateResponse.class, new UpdateListener() {
				@Override
				public void onLoaded(final SelfUpdateResponse resp, final boolean fromCache) {
					// signalTask is null after destroy(), so a response arriving later is dropped.
					if (null!=signalTask) {
						onResponse(resp);
						signalTask = null;
					}
				}});
		}
	}

	public void destroy() {
		this.isDestroying = true;

		detach(signalTask);
		this.signalTask = null;
		detach(contentTask);
		this.contentTask = null;
	}

	/**
	 * Detach errors are swallowed so destroy() still clears both tasks.
	 */
	private static void detach(final Detachable detachable) {
		if (null!=detachable) {
			try {
				detachable.detach();
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * A non-null response without a download URL ends the check silently.
	 */
	private void onResponse(final SelfUpdateResponse resp) {
		if(this.isDestroying)
			return;
		if ( resp != null) {
			if(null != resp.getDownloadUrl()){
				goSelfUpdate(resp);
			}
		} else {
			tryHistory();
		}
	}

	/**
	 * The file name depends only on package and version, so a complete file for the same version
	 * is reused rather than downloaded again.
	 */
	private void goSelfUpdate(final SelfUpdateResponse resp) {
		final RemoteContentAgent.Content exists = this.contentAgent.getContentOf(genFileName(this._context, resp.getAppVer()));
		if (null!=exists && exists.isDownloadComplete()) {
			UpdateReminder.showInstallDlg(exists);
		} else if (NetState.isWifi(this._context)) {
			remoteDownload(resp);
		} else {
			UpdateReminder.showDownloadDlg(resp,  new UpdateReminder.OnSureListener(){
				@Override
				public void onSure() {
					ToastUtil.show(_context.getString(R.string.download_starting));
					remoteDownload(resp);
				}
			});
		}
	}

	/**
	 * An unparsable URL skips the download. onTransportActived stores the response on the content,
	 * which is what lets tryHistory recover it later with loadAttachment.
	 */
	private void remoteDownload(final SelfUpdateResponse resp) {
		final URI uri = FormatUtil.parseUri(resp.getDownloadUrl());
		if (null!=uri) {
			ActionRecord.updateDownStart(_context, "url:" + resp.getDownloadUrl());
			final String fName = genFileName(this._context, resp.getAppVer());
			this.contentTask = this.contentAgent.createContentTask();
			this.contentTask.start(null, uri, fName, new ContentReactor<String>() {
				@Override
				public void onFetchContentSucceed(final String ctx, final Content content)
						throws Exception {
					// After destroy() no install dialog shows; contentTask was already cleared by
					// destroy().
					if (!isDestroying) {
						ActionRecord.updateDownDone(_context, "file:" + content.getFile().getAbsolutePath());
						UpdateReminder.showInstallDlg(content);
						contentTask = null;
					}
				}

				@Override
				public void onFetchContentFailure(final String ctx,
						final Content content, final int failureReason)
						throws Exception {
					// Clearing the task lets a later check() run again.
					contentTask = null;
				}

				@Override
				public void onTransportActived(final String ctx, final Content content)
						throws Exception {
					content.saveAttachment(resp);
				}

				@Override
				public void onTransportInactived(final String ctx, final Content content)
						throws Exception {

				}

				@Override
				public void onContentTypeReceived(final String ctx, final Content content,
						final String contentType) throws Exception {

				}

				@Override
				public void onProgress(final String ctx, final Content content,
						final long currentByteSize,
						final long totalByteSize) throws Exception {

				}}, new TransactionPolicy().priority(1));
		}
	}

	/**
	 * A complete stored file gets the install dialog. An incomplete one re-enters goSelfUpdate
	 * with its saved response.
	 */
	private void tryHistory() {
		final RemoteContentAgent.Content latest = findLatest();
		if (null!=latest) {
			if (latest.isDownloadComplete()) {
				UpdateReminder.showInstallDlg(latest);
			} else {
				goSelfUpdate(latest.loadAttachment(SelfUpdateResponse.class));
			}
		}
	}

	// picks the stored content whose app version is the highest above the installed one
	private RemoteContentAgent.Content findLatest() {
		final List<Content> contents =
				this.contentAgent.getAllContent(new ArrayList<Content>());
		Content candidate = null;
		if (null==contents) {
			return candidate;
		}
		// Starts from the installed version code. With installed 10 and stored versions 9, 12 and
		// 11, the content for 12 is returned. Contents without an attachment are skipped, and null
		// comes back when none exceeds 10.
		int maxVer = _context.getObj(RoseInfo.class).getVersionCode();

		for (Content c : contents) {
			final SelfUpdateResponse resp = c.loadAttachment(SelfUpdateResponse.class);
			if (null != resp && resp.getAppVer() > maxVer) {
				maxVer = resp.getAppVer();
				candidate = c;
			}
		}

		return candidate;
	}

	/**
	 * For package "com.a.b" and version 12 the name is "com_a_b_12.apk".
	 */
	private static String genFileName(final Context context, final int version) {
		return context.getPackageName().replace('.', '_') + "_"
				+ version + ".apk";
	}

	@Override
	protected String genCacheKey(final SelfUpdateRequest req) {
		return null;
	}

	@Override
	protected int getShelfType() {
		return 0;
	}

	private final RemoteContentAgent contentAgent;
	private boolean isDestroying = false;
	/**
	 * Non-null while an update request awaits its response; check() and the load callback both
	 * test it.
	 */
	private BusinessServerAgent.SignalTransaction signalTask = null;
	private RemoteContentAgent.ContentTask contentTask = null;

	public static interface UpdateListener extends OnLoadedListener<SelfUpdateResponse> {}
}
