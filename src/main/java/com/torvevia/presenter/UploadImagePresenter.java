/*
 * Uploads one image file as multipart data to /imageFile/uploadImage and parses the JSON reply
 * into ImageUrl. getApi supplies only the path and, when a user is logged in, userId; the file
 * itself goes through getEntity.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TUpload;
import com.torvevia.data.ImageUrl;
import com.garsatro.core.U;
import com.garsatro.helper.json.JsonHelper;
import com.garsatro.volley.MultipartEntity;

import java.io.File;

public abstract class UploadImagePresenter extends TUpload<ImageUrl> {
	
	@Override
	public ImageUrl doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, ImageUrl.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/imageFile/uploadImage");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		return ta;
	}

	@Override
	public MultipartEntity getEntity() {
		MultipartEntity entity = null;
		File f = getUploadFile();
		// A file that fails U.notNull or does not exist on disk makes getEntity return null.
		if (U.notNull(f)&& f.exists()) {
			entity = new MultipartEntity();
			entity.addFilePart("imageFile", f);
		}
		return entity;
	}

	public abstract File getUploadFile();
}
