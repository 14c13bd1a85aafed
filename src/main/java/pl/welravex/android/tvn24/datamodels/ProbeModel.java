/*
 * Holds one probe built from a ProbeItem, with its questions, optional photo and video, and start
 * and finish dates kept as strings. The dates are parsed only when getIsActive and shouldShowProbe
 * are called, each comparing against the current time at that call. The class is Parcelable:
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and the first
 * flag is set only through the parcel and setFirst.
 */
package pl.welravex.android.tvn24.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.Photo;
import pl.welravex.android.tvn24.common.proxydata.ProbeItem;
import pl.welravex.android.tvn24.common.proxydata.ProbeQuestionnaireQuestion;
import pl.welravex.android.tvn24.common.proxydata.Video;

public class ProbeModel implements Parcelable {

	/**
	 * With a zero limit, a probe counts as active only while its finish time is still after the
	 * current time.
	 */
	private static final long TIME_LIMIT = 0L;
	
	private int id;
	private Video video = null;
	private String videoDuration;
	private String title;
	private String startDate;
	private String finishDate;
	private boolean important;
	private boolean separatePhotoFromQuestions;
	private List<ProbeQuestionnaireQuestion> questions;
	private Photo photo = null;
	private boolean first;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
	 * one side without the other misaligns every later read.
	 */
	protected ProbeModel(Parcel in) {
		videoDuration = in.readString();
		id = in.readInt();
		title = in.readString();
		startDate = in.readString();
		finishDate = in.readString();
		important = in.readByte() != 0;
		separatePhotoFromQuestions = in.readByte() != 0;
		questions = new ArrayList<ProbeQuestionnaireQuestion>();
		in.readList(questions, getClass().getClassLoader());
		photo = in.readParcelable(Photo.class.getClassLoader());
		video = in.readParcelable(Video.class.getClassLoader());
		first = in.readByte() != 0;
	}


	public static final Creator<ProbeModel> CREATOR = new Creator<ProbeModel>() {
		@Override
		public ProbeModel createFromParcel(Parcel in) {
			return new ProbeModel(in);
		}

		@Override
		public ProbeModel[] newArray(int size) {
			return new ProbeModel[size];
		}
	};

	public ProbeModel(ProbeItem probeData) {
		id = probeData.id;
		title = probeData.title;
		startDate = probeData.startDate;
		finishDate = probeData.finishDate;
		important = probeData.important == 1;
		separatePhotoFromQuestions = probeData.separatePhotoFromQuestions == 1;
		// questions is the ProbeItem's own list, not a copy, so the numbering below also changes
		// the caller's question objects; the item, its probeRelatedItem and its questions must be
		// non-null.
		questions = probeData.probeRelatedItem.questions;
		// Numbers questions from 1 as strings: three questions get orders 1, 2 and 3.
		for (int i = 1; i <= questions.size(); i++) {
			ProbeQuestionnaireQuestion question = questions.get(i - 1);
			question.order = String.valueOf(i);
		}

		if (probeData.probeRelatedItem.video != null) {
			video = probeData.probeRelatedItem.video;
			videoDuration = probeData.probeRelatedItem.video.getDuration();
		}

		if (probeData.probeRelatedItem.photo != null) {
			photo = probeData.probeRelatedItem.photo;
		}
	}

	public int getId() {
		return id;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public String getTitle() {
		return title;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public boolean isImportant() {
		return important;
	}

	public boolean shouldSeparatePhotoFromQuestions() {
		return separatePhotoFromQuestions;
	}

	public List<ProbeQuestionnaireQuestion> getQuestions() {
		return questions;
	}

	public Photo getPhoto() {
		return photo;
	}

	public Video getVideo() {
		return video;
	}

	public boolean getIsActive() {
		if (finishDate != null) {
			// Parses in the device's default time zone; a finish date that does not match this
			// pattern logs the error and returns false, while a null finish date counts as active.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date date = new java.util.Date();
			Timestamp timestamp = new Timestamp(date.getTime());
			try {
				Date d = sdf.parse(finishDate);
				Timestamp finishTimestamp = new Timestamp(d.getTime());
				if (finishTimestamp.getTime() > (timestamp.getTime() - TIME_LIMIT)) {
					return true;
				} else {
					return false;
				}
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				return false;
			}
		}
		return true;
	}

	public boolean shouldShowProbe() {
		// A null start date means always shown; a start time equal to now is shown, a later one is
		// not, and an unparsable one hides the probe.
		if (startDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date date = new java.util.Date();
			Timestamp timestamp = new Timestamp(date.getTime());
			try {
				Date d = sdf.parse(startDate);
				Timestamp startTimestamp = new Timestamp(d.getTime());
				if (startTimestamp.getTime() > timestamp.getTime()) {
					return false;
				}
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				return false;
			}
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(videoDuration);
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(startDate);
		dest.writeString(finishDate);
		dest.writeByte((byte) (important ? 1 : 0));
		dest.writeByte((byte) (separatePhotoFromQuestions ? 1 : 0)); //if myBoolean == true, byte == 1
		dest.writeList(questions);
		dest.writeParcelable(photo, 0);
		dest.writeParcelable(video, flags);
		dest.writeByte((byte) (first ? 1 : 0));
	}

	public boolean getIsFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
}
