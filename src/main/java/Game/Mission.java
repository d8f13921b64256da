/*
 * Loads numbered mission definitions from a properties file into parallel arrays, then uses
 * reflection on the game world's public fields both to set up a mission and to test its goal and
 * failure conditions. The constructor fills the arrays, createMission applies a mission's starting
 * value, check is polled with the current mission index, and getMission renders the text for the
 * mission panel. The win and fail flags are shared between check and getMission: they stay set
 * after a mission ends, so the panel can keep showing the outcome.
 */
package Game;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class Mission {

	/**
	 * Entries at index m describe mission m. Every array has the length given by the "Missions"
	 * key, and an entry is null when its key is absent from the file.
	 */
	public String[] initial_FieldName, initial_value;

	public String[] success_FieldName, success_value, success_operator;
	public String[] success_description;

	public String[] fail_FieldName, fail_value, fail_operator;
	public String[] fail_description;

	public boolean win = false;
	public boolean fail = false;

	private Properties prop;

	public int initialSizex, initialSizey;

	/**
	 * A negative m only stores the index in world.nmission, and -2 also sets the research discover
	 * level to 100. Otherwise the public World field named by initial_FieldName[m] is set
	 * reflectively from the text initial_value[m]. Only int, double and String fields are
	 * converted; a field of any other type is left as it is. If the lookup fails, the stack trace
	 * is printed and nmission is still set to m.
	 */
	public void createMission(World world, int m) {
		if (m < 0) {
			world.nmission = m;
			if (m == -2)
				world.research.discoverLevel = 100;
			return;
		}
		try {
			if (world.getClass().getField(initial_FieldName[m]).getType().toString().compareTo("int") == 0) {
				int int_v = Integer.valueOf(initial_value[m].toString());
				world.getClass().getField(initial_FieldName[m]).set(world, int_v);
			}
			if (world.getClass().getField(initial_FieldName[m]).getType().toString().compareTo("double") == 0) {
				double double_v = Double.valueOf(initial_value[m].toString());
				world.getClass().getField(initial_FieldName[m]).set(world, double_v);
			}
			if (world.getClass().getField(initial_FieldName[m]).getType().toString().compareTo("class java.lang.String") == 0) {
				String string_v = initial_value[m].toString();
				world.getClass().getField(initial_FieldName[m]).set(world, string_v);
			}
			// The assigned field may have been the primary terrain size, so the first terrain is
			// resized to a square of that size whenever its width no longer matches.
			if (world.sizePrimaryTerrain != world.terrains.get(0).max_x)
				world.terrains.get(0).resize(world.sizePrimaryTerrain, world.sizePrimaryTerrain);
		} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
			e.printStackTrace();
		}
		world.nmission = m;
	}

	/**
	 * Reads the success and fail fields by name and compares each one with its operator. "=" and
	 * "!=" compare string forms, while ">" and "<" parse both sides as doubles. For example,
	 * operator ">" with value "1000" and a field holding 1500 gives 1500.0 > 1000.0, which is a
	 * win. A parse failure throws NumberFormatException, which is an IllegalArgumentException, so
	 * it is printed by the catch below.
	 */
	public void check(int m, World w) {
		if (m < 0 || m >= success_operator.length)
			return;
		// A result left from an earlier mission, or from before a load, is not this one's.
		win = false;
		fail = false;

		try {
			Object value = w.getClass().getField(success_FieldName[m]).get(w);
			Object valuef = w.getClass().getField(fail_FieldName[m]).get(w);

			if (success_operator[m].compareTo("=") == 0
					&& value.toString().compareTo(success_value[m]) == 0)
				win = true;
			if (success_operator[m].compareTo("!=") == 0
					&& value.toString().compareTo(success_value[m]) != 0)
				win = true;
			if (success_operator[m].compareTo(">") == 0
					&& Double.valueOf(value.toString()) > Double.valueOf(success_value[m]))
				win = true;
			if (success_operator[m].compareTo("<") == 0
					&& Double.valueOf(value.toString()) < Double.valueOf(success_value[m]))
				win = true;

			if (fail_operator[m].compareTo("=") == 0
					&& valuef.toString().compareTo(fail_value[m]) == 0)
				fail = true;
			if (fail_operator[m].compareTo("!=") == 0
					&& valuef.toString().compareTo(fail_value[m]) != 0)
				fail = true;
			if (fail_operator[m].compareTo(">") == 0
					&& Double.valueOf(valuef.toString()) > Double.valueOf(fail_value[m]))
				fail = true;
			if (fail_operator[m].compareTo("<") == 0
					&& Double.valueOf(valuef.toString()) < Double.valueOf(fail_value[m]))
				fail = true;
			// Failure takes priority: if both conditions hold on the same tick, the mission counts
			// as failed.
			if (fail)
				win = false;

			if (win) {
				World.ui.menu_news.addEvent("MISSION COMPLETED! \n"
						+ success_description[m] + "\n\n");
				w.nmission = -1;
				// A completed mission is recorded as "mission<m>" = "true" in the settings and
				// saved to disk right away. A failure records nothing.
				World.getSettings().setProperty("mission" + m,
						"true");
				w.saveSettings();
				Sounds.play(Sounds.WIN);
			}
			if (fail) {
				World.ui.menu_news.addEvent("MISSION FAILED! \n"
						+ fail_description[m] + "\n\n");
				w.nmission = -1;
				Sounds.play(Sounds.FAIL);
			}

		} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
			e.printStackTrace();
		}

	}

	public Mission() {
		try {
			try (InputStream input = new FileInputStream("languages/missions.txt")) {
				this.prop = new Properties();
				prop.load(input);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Per-mission keys are the index prefixed to the name. The initial keys have no
			// underscore ("0initial_value") and the others do ("0_success_value").
			int missionCount = Integer.valueOf(prop.get("Missions").toString());
			this.initial_FieldName = new String[missionCount];
			this.initial_value = new String[missionCount];

			this.success_FieldName = new String[missionCount];
			this.success_value = new String[missionCount];
			this.success_operator = new String[missionCount];
			this.success_description = new String[missionCount];
			this.fail_FieldName = new String[missionCount];
			this.fail_value = new String[missionCount];
			this.fail_operator = new String[missionCount];
			this.fail_description = new String[missionCount];

			for (int i = 0; i < missionCount; i++) {
				this.initial_FieldName[i] = prop.getProperty(i + "initial_FieldName");
				this.initial_value[i] = prop.getProperty(i + "initial_value");

				this.success_FieldName[i] = prop.getProperty(i + "_success_FieldName");
				this.success_value[i] = prop.getProperty(i + "_success_value");
				this.success_operator[i] = prop.getProperty(i + "_success_operator");
				this.success_description[i] = prop.getProperty(i + "_success_description");

				this.fail_FieldName[i] = prop.getProperty(i + "_fail_FieldName");
				this.fail_value[i] = prop.getProperty(i + "_fail_value");
				this.fail_operator[i] = prop.getProperty(i + "_fail_operator");
				this.fail_description[i] = prop.getProperty(i + "_fail_description");
			}

		} catch (Throwable thrown) {
			throw thrown;
		}
	}

	public String getMission(int m) {
		// For a negative index, the text reports the outcome left in the flags from the last
		// check. With a non-negative index, the mission's goal and fail descriptions are shown.
		if (m < 0 && !win && !fail) {
			return "No mission objectives";
		} else if (m < 0 && win) {
			return "MISSION COMPLETED!";
		} else if (m < 0 && fail) {
			return "FAILED!";
		}
		String text = "";
		text += "GOAL: " + success_description[m] + " \n\n";
		text += "FAIL: " + fail_description[m] + " \n";
		return text;
	}

}
