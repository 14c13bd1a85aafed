/*
 * Flattens a ProbeModel into public fields for display and sends them across a Parcel. isActive
 * and shouldShow are computed once in the constructor, so they do not change as time passes after
 * construction.
 */
package pl.welravex.android.tvn24.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import pl.welravex.android.tvn24.common.proxydata.ProbeAnswerListItem;

/**
 * Flat, parcelable view of one probe. answers, questionId and question are not set by the ProbeModel
 * constructor and stay null or 0 there.
 */
public class ViewModel implements Parcelable {

	public ArrayList<ProbeAnswerListItem> answers;
	public int id;
	public int questionId;
	public String title;
	public String photo;
	public String videoUrl;
	public String videoThumbUrl;
	public String question;
	public boolean isActive;
	public boolean shouldShow;

	public ViewModel(ProbeModel probeModel) {
		this.id = probeModel.getId();
		this.title = probeModel.getTitle();
		this.isActive = probeModel.getIsActive();

		// Video wins over photo: with both present only videoUrl and videoThumbUrl are set, and
		// with neither all three stay null.
		if (probeModel.getPhoto() != null && probeModel.getVideo() == null) {
			this.photo = probeModel.getPhoto().getUrl();
		} else if (probeModel.getVideo() != null) {
			this.videoUrl = probeModel.getVideo().getUrl();
			this.videoThumbUrl = probeModel.getVideo().getThumbnailUrl();
		}

		this.shouldShow = probeModel.shouldShowProbe();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// answers goes through Java serialization, so any items it holds must be Serializable or
		// writing fails.
		dest.writeSerializable(this.answers);
		dest.writeInt(this.id);
		dest.writeInt(this.questionId);
		dest.writeString(this.title);
		dest.writeString(this.photo);
		dest.writeString(this.videoUrl);
		dest.writeString(this.videoThumbUrl);
		dest.writeString(this.question);
		dest.writeByte(isActive ? (byte) 1 : (byte) 0);
		dest.writeByte((byte) (shouldShow ? 1 : 0));
	}


	public static final Parcelable.Creator<ViewModel> CREATOR = new Parcelable.Creator<ViewModel>() {
		public ViewModel createFromParcel(Parcel in) {
			return new ViewModel(in);
		}

		public ViewModel[] newArray(int size) {
			return new ViewModel[size];
		}
	};

	/**
	 * Must read in the same order writeToParcel writes: answers, id, questionId, the five strings,
	 * then the two flags.
	 */
	private ViewModel(Parcel in) {
		this.answers = (ArrayList<ProbeAnswerListItem>) in.readSerializable();
		this.id = in.readInt();
		this.questionId = in.readInt();
		this.title = in.readString();
		this.photo = in.readString();
		this.videoUrl = in.readString();
		this.videoThumbUrl = in.readString();
		this.question = in.readString();
		this.isActive = in.readByte() != 0;
		this.shouldShow = in.readByte() != 0;
	}
}
