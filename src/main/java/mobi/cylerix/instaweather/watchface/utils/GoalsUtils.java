/*
 * Turns Google Fit Goal objects into display text, numeric targets and unit names, and keeps a
 * copy of a goal list in a private file. getGoalDisplayName picks a text builder by objective
 * type; each builder joins the activity name, the target and a recurrence unit, and
 * toFirstLetterUpperCase then normalises the case. saveGoals marshals the whole list through a
 * Parcel into one file, and loadGoal reads it back and returns one goal by position, so indexes
 * follow the order used when saving.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Goal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.data.CustomGoalVO;

public final class GoalsUtils
{
	/**
	 * File name in the app's files directory shared by saveGoals and loadGoal.
	 */
	private static final String GOOGLE_FIT_GOALS = "google_fit_goals";

	public static CharSequence getGoalDisplayName(Goal goal)
	{
		CharSequence result;
		String activityName = goal.getActivityName();
		int objectiveType = goal.getObjectiveType();
		Goal.Recurrence recurrence = goal.getRecurrence();
		if (activityName != null)
		{
			// Dots and underscores become spaces, so an activity name such as in_vehicle reads as
			// "in vehicle".
			activityName = activityName.replace(".", " ");
			activityName = activityName.replace("_", " ");
		}
		if (objectiveType == Goal.OBJECTIVE_TYPE_DURATION)
		{
			long duration = goal.getDurationObjective().getDuration(TimeUnit.MINUTES);
			result = toFirstLetterUpperCase(getDurationGoalName(activityName, recurrence, duration));
		}
		else if (objectiveType == Goal.OBJECTIVE_TYPE_FREQUENCY)
		{
			int frequency = goal.getFrequencyObjective().getFrequency();
			result = toFirstLetterUpperCase(getFrequencyGoalName(activityName, recurrence, frequency));
		}
		else if (objectiveType == Goal.OBJECTIVE_TYPE_METRIC)
		{
			Goal.MetricObjective metricObjective = goal.getMetricObjective();
			String dataTypeName = metricObjective.getDataTypeName();
			double value = metricObjective.getValue();
			result = toFirstLetterUpperCase(getMetricGoalName(activityName, recurrence, dataTypeName, value));
		}
		else
		{
			// Objective types other than the three handled fall back to the Goal's own toString
			// text, without case normalisation.
			result = goal.toString();
		}

		return result;
	}

	/**
	 * Upper-cases the first character and lower-cases the rest, so "running 3x week " becomes
	 * "Running 3x week "; the trailing space from the builders is kept. A one-character string is
	 * just upper-cased and null passes through.
	 */
	private static CharSequence toFirstLetterUpperCase(String name)
	{
		String result = name;

		if (result != null)
		{
			if (result.length() > 1)
			{
				result = (result.substring(0,1).toUpperCase() + result.substring(1).toLowerCase());
			}
			else
			{
				result = name.toUpperCase();
			}
		}

		return result;
	}

	private static String getMetricGoalName(String activityName,Goal.Recurrence recurrence,String dataTypeName,double value)
	{
		String result = "";

		String recurrenceUnitName = getRecurrenceUnitName(recurrence);

		String name = null;
		String unitName = null;
		int iValue = (int) value;

		if (dataTypeName.equals(DataType.TYPE_STEP_COUNT_DELTA.getName()))
		{
			name = "step count";
			unitName = "steps";
		}
		else if (dataTypeName.equals(DataType.TYPE_DISTANCE_DELTA.getName()))
		{
			name = "distance";
			unitName = "km";
			// Distance targets are divided by 1000 and truncated to whole km, so 5500 becomes 5
			// and anything below 1000 shows as 0.
			iValue = (int) (value / 1000);
		}
		else if (dataTypeName.equals(DataType.TYPE_CALORIES_EXPENDED.getName()))
		{
			name = "calories";
			unitName = "kcal";
			iValue = (int) value;
		}

		// The text has the form "[activity ]name value unit recurrence ", for example "step count
		// 10000 steps day " for a daily 10000-step goal without an activity.
		result = (activityName != null) ? (activityName + " ") : "";
		result += name;
		result += " ";
		result += iValue;
		result += " ";
		result += unitName;
		result += " ";
		result += recurrenceUnitName;
		result += " ";

		return result;
	}

	private static String getFrequencyGoalName(String activityName,Goal.Recurrence recurrence,int frequency)
	{
		String result = "";

		String recurrenceUnitName = getRecurrenceUnitName(recurrence);

		// A running goal of 3 per week yields "running 3x week ".
		result = (activityName != null) ? (activityName + " ") : "";
		result += frequency;
		result += "x ";
		result += recurrenceUnitName;
		result += " ";

		return result;
	}

	private static String getDurationGoalName(String activityName,Goal.Recurrence recurrence,long duration)
	{
		String result = "";

		String recurrenceUnitName = getRecurrenceUnitName(recurrence);

		result = (activityName != null) ? (activityName + " ") : "";
		// Duration arrives in minutes from getGoalDisplayName, so 30 gives "30 min day " for a
		// daily goal.
		result += duration;
		result += " min ";
		result += recurrenceUnitName;
		result += " ";

		return result;
	}

	private static String getRecurrenceUnitName(Goal.Recurrence recurrence)
	{
		int recurrenceCount = recurrence.getCount();
		int recurrenceUnit = recurrence.getUnit();
		// 1 = day, 2 = week, anything else is treated as month
		boolean day = (recurrenceUnit == 1);
		boolean week = (recurrenceUnit == 2);
		String recurrenceUnitName = (day ? "day" : (week ? "week" : "month"));

		return recurrenceUnitName;
	}

	public static void saveGoals(Context context,List<Goal> goals)
	{
		if (goals != null)
		{
			int n = goals.size();
			Parcelable[] parcelableArray = new Parcelable[n];
			// Goal is Parcelable, so the list copies straight into a Parcelable array of the same
			// size.
			goals.toArray(parcelableArray);

			Parcel parcel = Parcel.obtain();

			parcel.writeParcelableArray(parcelableArray,0);
			parcel.setDataPosition(0);

			byte[] bytes = parcel.marshall();
			parcel.recycle();

			if (bytes != null)
			{
				FileOutputStream fileOutputStream = null;
				try
				{
					// Mode 0 is private mode, so each save replaces the previous file rather than
					// appending; write failures are only logged.
					fileOutputStream = context.openFileOutput(GOOGLE_FIT_GOALS,0);
					fileOutputStream.write(bytes);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (fileOutputStream != null)
					{
						try
						{
							fileOutputStream.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing, cannot be read or parsed, or goalId is at or past the
	 * array end; a negative goalId throws inside the try and also ends as null.
	 */
	public static Goal loadGoal(Context context,int goalId)
	{
		Goal result = null;

		File file = new File(context.getFilesDir(),GOOGLE_FIT_GOALS);
		if (file.exists())
		{
			byte[] bytes = null;
			FileInputStream fileInputStream = null;

			try
			{
				// The buffer is sized from the file length and filled with a single read call.
				bytes = new byte[(int) file.length()];
				fileInputStream = context.openFileInput(GOOGLE_FIT_GOALS);
				fileInputStream.read(bytes,0,bytes.length);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				bytes = null;
			}
			finally
			{
				if (fileInputStream != null)
				{
					try
					{
						fileInputStream.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			if (bytes != null)
			{
				try
				{
					Parcel parcel = Parcel.obtain();
					parcel.unmarshall(bytes,0,bytes.length);
					parcel.setDataPosition(0);
					// Goal's class loader lets the Parcel recreate Goal instances from the stored
					// bytes.
					Parcelable[] parcelableArray = parcel.readParcelableArray(Goal.class.getClassLoader());
					parcel.recycle();

					if ((parcelableArray != null) && (goalId < parcelableArray.length))
					{
						result = (Goal) parcelableArray[goalId];
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}

		return result;
	}

	/**
	 * Returns the numeric target: minutes for duration, the count for frequency, or the raw metric
	 * value, which unlike the display text is not divided by 1000 for distance; 0 for other types.
	 */
	public static double getGoalValue(Goal goal)
	{
		double value = 0;

		int objectiveType = goal.getObjectiveType();

		if (objectiveType == Goal.OBJECTIVE_TYPE_DURATION)
		{
			value = goal.getDurationObjective().getDuration(TimeUnit.MINUTES);
		}
		else if (objectiveType == Goal.OBJECTIVE_TYPE_FREQUENCY)
		{
			value = goal.getFrequencyObjective().getFrequency();
		}
		else if (objectiveType == Goal.OBJECTIVE_TYPE_METRIC)
		{
			value = goal.getMetricObjective().getValue();
		}

		return value;
	}

	public static String getGoalActivityName(Goal goal)
	{
		return goal.getActivityName();
	}

	public static String getGoalDataTypeName(Goal goal)
	{
		String dataTypeName = null;
		int objectiveType = goal.getObjectiveType();
		if (objectiveType == Goal.OBJECTIVE_TYPE_METRIC)
		{
			dataTypeName = goal.getMetricObjective().getDataTypeName();
		}
		return dataTypeName;
	}

	/**
	 * Uses the same unit names as the display text; null for unmatched metric data types or other
	 * objective types.
	 */
	public static String getGoalUnit(Goal goal)
	{
		String unit = null;

		int objectiveType = goal.getObjectiveType();

		if (objectiveType == Goal.OBJECTIVE_TYPE_DURATION)
		{
			unit = "min";
		}
		else if (objectiveType == Goal.OBJECTIVE_TYPE_FREQUENCY)
		{
			unit = "x";
		}
		else if (objectiveType == Goal.OBJECTIVE_TYPE_METRIC)
		{
			String dataTypeName = goal.getMetricObjective().getDataTypeName();
			if (dataTypeName.equals(DataType.TYPE_STEP_COUNT_DELTA.getName()))
			{
				unit = "steps";
			}
			else if (dataTypeName.equals(DataType.TYPE_DISTANCE_DELTA.getName()))
			{
				unit = "km";
			}
			else if (dataTypeName.equals(DataType.TYPE_CALORIES_EXPENDED.getName()))
			{
				unit = "kcal";
			}
		}

		return unit;
	}

	/**
	 * One CustomGoalVO per goal, in list order, built from the display name; a null list gives
	 * null and an empty list an empty array.
	 */
	public static CustomGoalVO[] toCustomGoals(List<Goal> goals)
	{
		CustomGoalVO[] result = null;

		if (goals != null)
		{
			int n = goals.size();
			result = new CustomGoalVO[n];
			for (int i = 0; i < n; i++)
			{
				Goal goal = goals.get(i);
				result[i] = new CustomGoalVO(getGoalDisplayName(goal).toString());
			}
		}

		return result;
	}
}
