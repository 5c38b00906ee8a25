/*
 * Builds a per-pixel filter for the radar bitmap and stores it in RuntimeShaderHelper.shader. The
 * provider and layer preferences pick one of nine color-scheme shader sources, and that source is
 * compiled and stored. The sensitivity mode is then handed to whatever shader the field holds,
 * whether or not it was just rebuilt. Each source samples the bitmap through inputBitmapShader and
 * returns either the pixel unchanged or transparent black, depending on whether the pixel's color
 * is in the part of its table that the active mode hides. In every scheme, each higher mode code
 * hides a superset of what the code below it hides.
 */
package app.map.overlay

import android.util.Log
import shader.RuntimeShaderHelper

/**
 * Chooses a color-scheme shader from the radar provider and layer, compiles it into
 * RuntimeShaderHelper.shader, then applies the current sensitivity mode to whatever shader is stored,
 * rebuilt or not.
 */
internal suspend fun WeatherMapPresenter.updateRadarShader() {
    // The provider and layer are read once, through sPrefs, to choose the scheme. The sensitivity
    // mode at the end is read from mapPreferences again, after any rebuild has finished.
    mapPreferences.let { sPrefs ->
        // Picks the color-scheme shader for the selected radar provider and layer; -1 keeps the current shader.
        val shaderNumber = if (sPrefs.radarProvider == "RainViewer-Radar") {
            // Layer names are compared by exact, case-sensitive string equality, so "Radar-3" or
            // "radar-3 " falls through to -1. The eight names listed map one to one onto codes 1
            // to 8, and those codes are the same numbers that the selection further down turns
            // into shader sources.
            when (sPrefs.radarLayer) {
                "radar-1" -> 1
                "radar-2" -> 2
                "radar-3" -> 3
                "radar-4" -> 4
                "radar-5" -> 5
                "radar-6" -> 6
                "radar-7" -> 7
                "radar-8" -> 8
                else -> -1
            }
        } else if (sPrefs.radarProvider == "AerisWeather-Radar") {
            // With this provider, radarLayer is never read, so changing the layer setting here
            // always selects the same scheme, code 9.
            9
        } else {
            -1
        }

        // With -1 the shader in RuntimeShaderHelper is left as it is. That covers an unknown provider
        // and an unknown RainViewer layer name.
        if (-1 != shaderNumber) {
            // The log tag is the RuntimeShaderHelper class name, and the message carries the chosen
            // scheme number.
            Log.i(RuntimeShaderHelper::class.java.name, "createShader($shaderNumber)")
            // Called once per rebuild, before any shader text is assembled or compiled. A call
            // whose code is -1 never gets this far.
            RuntimeShaderHelper.prepare()

            // This source passes pixels through: main returns the sampled color as it is, whatever
            // sensitivityMode holds, so a bitmap drawn through it is unchanged. trimIndent strips
            // the indentation that the raw string shares with the Kotlin code around it. This
            // source is the else case of the selection below.
            val inputBitmapShaderDefaultColor =
                """
                    uniform shader inputBitmapShader;
                    uniform int sensitivityMode;
                      
                    vec4 main(float2 coordinates) {
                      vec4 current = inputBitmapShader.eval(coordinates);
                      return current;
                    }
                """.trimIndent()

            // Every scheme source starts with the same preamble. It declares mode codes 0 to 6 as
            // plain ints, replaceColor as transparent black vec4(0, 0, 0, 0), and the two
            // uniforms. It also declares toVec4, which divides each channel from 0..255 by 255
            // (0xff gives 1.0, 0x80 about 0.502), and isColorMatch, which needs all four channel
            // differences to be strictly below the tolerance. Only the tolerance changes from
            // scheme to scheme. Here 0.08 lets each channel differ by up to 20 steps: 20/255 ≈
            // 0.078 passes and 21/255 ≈ 0.082 fails.
            val inputBitmapShaderAerisWeatherColor = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.08;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // The scheme function holds a table from dbz0 to dbz50 and returns
                    // replaceColor as soon as the pixel matches an entry listed for the active
                    // mode. Any other pixel falls through to return current, and so does every
                    // pixel when sensitivityMode is 0 or outside 1..6.
                    append("vec4 colorSchemeAeris(vec4 current) {\n")
                    // dbz0 to dbz4 are the same opaque black, so the five tests on them in each
                    // branch act as one. With tolerance 0.08, a pixel matches them when each color
                    // channel is at most 20 and its alpha is at least 0xeb. So a slightly
                    // translucent near-black pixel is hidden, but one with alpha 0xea is not.
                    append("    vec4 dbz0 = toVec4(0x00, 0x00, 0x00, 0xff);\n")
                    append("    vec4 dbz1 = toVec4(0x00, 0x00, 0x00, 0xff);\n")
                    append("    vec4 dbz2 = toVec4(0x00, 0x00, 0x00, 0xff);\n")
                    append("    vec4 dbz3 = toVec4(0x00, 0x00, 0x00, 0xff);\n")
                    append("    vec4 dbz4 = toVec4(0x00, 0x00, 0x00, 0xff);\n")
                    // From dbz5 on, neighbouring entries move by only a few steps per channel;
                    // dbz5 and dbz6 differ by 12, 4 and 13. That is well inside the 20-step
                    // tolerance, so a pixel near one entry often matches its neighbours too. The
                    // hidden set is therefore wider than the listed entries alone.
                    append("    vec4 dbz5 = toVec4(0x9E, 0xFF, 0x94, 0xff);\n")
                    append("    vec4 dbz6 = toVec4(0x92, 0xFB, 0x87, 0xff);\n")
                    append("    vec4 dbz7 = toVec4(0x87, 0xF7, 0x7B, 0xff);\n")
                    append("    vec4 dbz8 = toVec4(0x7B, 0xF4, 0x6F, 0xff);\n")
                    append("    vec4 dbz9 = toVec4(0x70, 0xF0, 0x63, 0xff);\n")
                    // dbz10 is the last entry that DRIZZLE lists. A pixel equal to dbz11 (0x5C,
                    // 0xE5, 0x4E) still matches it: the channels differ by 9, 8 and 9 steps, about
                    // 0.035 each, which is below 0.08. So DRIZZLE hides that color as well.
                    append("    vec4 dbz10 = toVec4(0x65, 0xED, 0x57, 0xff);\n")
                    append("    vec4 dbz11 = toVec4(0x5C, 0xE5, 0x4E, 0xff);\n")
                    append("    vec4 dbz12 = toVec4(0x54, 0xDE, 0x46, 0xff);\n")
                    append("    vec4 dbz13 = toVec4(0x4C, 0xD6, 0x3D, 0xff);\n")
                    append("    vec4 dbz14 = toVec4(0x44, 0xCF, 0x35, 0xff);\n")
                    append("    vec4 dbz15 = toVec4(0x3C, 0xC8, 0x2D, 0xff);\n")
                    append("    vec4 dbz16 = toVec4(0x39, 0xBC, 0x2B, 0xff);\n")
                    append("    vec4 dbz17 = toVec4(0x36, 0xB1, 0x29, 0xff);\n")
                    append("    vec4 dbz18 = toVec4(0x34, 0xA5, 0x27, 0xff);\n")
                    append("    vec4 dbz19 = toVec4(0x31, 0x9A, 0x25, 0xff);\n")
                    // dbz20 is the first entry that LIGHT_RAIN does not list. A pixel equal to it
                    // is still hidden in that mode, because it is only 2, 11 and 2 steps away from
                    // dbz19.
                    append("    vec4 dbz20 = toVec4(0x2F, 0x8F, 0x23, 0xff);\n")
                    append("    vec4 dbz21 = toVec4(0x2C, 0x83, 0x21, 0xff);\n")
                    append("    vec4 dbz22 = toVec4(0x29, 0x78, 0x1F, 0xff);\n")
                    append("    vec4 dbz23 = toVec4(0x27, 0x6C, 0x1D, 0xff);\n")
                    append("    vec4 dbz24 = toVec4(0x24, 0x61, 0x1B, 0xff);\n")
                    append("    vec4 dbz25 = toVec4(0x22, 0x56, 0x1A, 0xff);\n")
                    append("    vec4 dbz26 = toVec4(0x1E, 0x51, 0x14, 0xff);\n")
                    append("    vec4 dbz27 = toVec4(0x1A, 0x4C, 0x0F, 0xff);\n")
                    append("    vec4 dbz28 = toVec4(0x16, 0x48, 0x0A, 0xff);\n")
                    append("    vec4 dbz29 = toVec4(0x12, 0x43, 0x05, 0xff);\n")
                    // A pixel equal to dbz30 lies 4, 4 and 5 steps from dbz29, so MODERATE_RAIN
                    // hides it even though its list stops at dbz29.
                    append("    vec4 dbz30 = toVec4(0x0E, 0x3F, 0x00, 0xff);\n")
                    // The table turns here. dbz31's red is 48 steps above dbz30's (≈ 0.188) and 44
                    // above dbz29's, so MODERATE_RAIN keeps a pixel equal to dbz31.
                    append("    vec4 dbz31 = toVec4(0x3E, 0x5F, 0x00, 0xff);\n")
                    append("    vec4 dbz32 = toVec4(0x6E, 0x80, 0x00, 0xff);\n")
                    append("    vec4 dbz33 = toVec4(0x9E, 0xA1, 0x00, 0xff);\n")
                    append("    vec4 dbz34 = toVec4(0xCE, 0xC2, 0x00, 0xff);\n")
                    // dbz35 is 49 red steps from dbz34 (≈ 0.192), so a pixel equal to dbz35 does
                    // not match its lower neighbour.
                    append("    vec4 dbz35 = toVec4(0xFF, 0xE3, 0x00, 0xff);\n")
                    append("    vec4 dbz36 = toVec4(0xF8, 0xD6, 0x00, 0xff);\n")
                    append("    vec4 dbz37 = toVec4(0xF2, 0xC9, 0x00, 0xff);\n")
                    append("    vec4 dbz38 = toVec4(0xEC, 0xBC, 0x00, 0xff);\n")
                    append("    vec4 dbz39 = toVec4(0xE6, 0xAF, 0x00, 0xff);\n")
                    // dbz40 is the first entry outside SHOWER's list. It is only 6 red and 13
                    // green steps from dbz39, though, so SHOWER hides a pixel equal to it as well.
                    append("    vec4 dbz40 = toVec4(0xE0, 0xA2, 0x00, 0xff);\n")
                    append("    vec4 dbz41 = toVec4(0xDF, 0x91, 0x00, 0xff);\n")
                    append("    vec4 dbz42 = toVec4(0xDE, 0x81, 0x00, 0xff);\n")
                    append("    vec4 dbz43 = toVec4(0xDE, 0x71, 0x00, 0xff);\n")
                    append("    vec4 dbz44 = toVec4(0xDD, 0x61, 0x00, 0xff);\n")
                    append("    vec4 dbz45 = toVec4(0xDD, 0x51, 0x00, 0xff);\n")
                    append("    vec4 dbz46 = toVec4(0xDC, 0x40, 0x00, 0xff);\n")
                    append("    vec4 dbz47 = toVec4(0xDB, 0x30, 0x00, 0xff);\n")
                    append("    vec4 dbz48 = toVec4(0xDB, 0x20, 0x00, 0xff);\n")
                    append("    vec4 dbz49 = toVec4(0xDA, 0x10, 0x00, 0xff);\n")
                    // dbz50 ends the table and is tested only under HAIL, the one mode that lists
                    // every entry from dbz0. With this tolerance, HAIL hides any opaque pixel
                    // within 20 steps per channel of any of the 51 colors.
                    append("    vec4 dbz50 = toVec4(0xDA, 0x00, 0x00, 0xff);\n\n")

                    // The mode branches form one if/else chain, so at most one of them runs. Each
                    // lists a prefix of the table that grows with the mode code: 10 entries for
                    // OVERCAST (dbz0 to dbz9), 11 for DRIZZLE, 20 for LIGHT_RAIN, 30 for
                    // MODERATE_RAIN, 40 for SHOWER and all 51 for HAIL.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    // Each test returns on the first hit, and every hit returns the same
                    // replaceColor. So reordering the lines inside a branch does not change the
                    // output; only which entries are listed does.
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    // DRIZZLE differs from OVERCAST by the single entry dbz10 (0x65, 0xED, 0x57).
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    // LIGHT_RAIN lists dbz0 to dbz19. Because of the neighbour overlap, its
                    // effective reach ends near dbz20, not at dbz19.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    // MODERATE_RAIN lists dbz0 to dbz29, which are the first 30 entries, and the
                    // neighbour overlap carries it to dbz30's color.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    // SHOWER lists dbz0 to dbz39 and, through the 6- and 13-step gap, also hides
                    // dbz40's color.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    // HAIL lists every entry from dbz0 to dbz50, so in this scheme it is the only
                    // mode that can hide a pixel near dbz41 to dbz50.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    // A pixel reaches the return below when no branch matched, or when
                    // sensitivityMode is not one of the six codes.
                    append("  }\n")
                    append("  \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // main samples the bitmap at the pixel's coordinates through inputBitmapShader
                    // and passes that color to the scheme function. The function's result is the
                    // output color.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeAeris(current);\n")
                    // No trailing newline is needed here. The + in Kotlin joins the preamble and
                    // this buildString result into one source, in that order. That keeps toVec4,
                    // isColorMatch and the constants declared above the function that calls them,
                    // as the shader language requires.
                    append("}")
                }

            // Same preamble with tolerance 0.01, which allows at most 2 steps per channel: 2/255 ≈
            // 0.0078 passes and 3/255 ≈ 0.0118 fails. In this scheme the low modes test the
            // pixel's alpha and never look at its color.
            val inputBitmapShaderDarkSkyColor = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.01;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // dbz0 to dbz20 share red 0, green 0x5e and blue 0xb6 and differ only in
                    // alpha, which rises from 0x11 to 0x99. Later entries shift color as well, and
                    // from dbz30 the alpha stays at 0xff. The alpha bounds in the branches below
                    // are taken from these entries.
                    append("vec4 colorSchemeDarkSky(vec4 current) {\n")
                    append("  vec4 dbz0 = toVec4(0x00, 0x5e, 0xb6, 0x11);\n")
                    append("  vec4 dbz1 = toVec4(0x00, 0x5e, 0xb6, 0x14);\n")
                    append("  vec4 dbz2 = toVec4(0x00, 0x5e, 0xb6, 0x17);\n")
                    append("  vec4 dbz3 = toVec4(0x00, 0x5e, 0xb6, 0x1b);\n")
                    append("  vec4 dbz4 = toVec4(0x00, 0x5e, 0xb6, 0x1e);\n")
                    append("  vec4 dbz5 = toVec4(0x00, 0x5e, 0xb6, 0x22);\n")
                    append("  vec4 dbz6 = toVec4(0x00, 0x5e, 0xb6, 0x25);\n")
                    append("  vec4 dbz7 = toVec4(0x00, 0x5e, 0xb6, 0x28);\n")
                    append("  vec4 dbz8 = toVec4(0x00, 0x5e, 0xb6, 0x2c);\n")
                    append("  vec4 dbz9 = toVec4(0x00, 0x5e, 0xb6, 0x2f);\n")
                    append("  vec4 dbz10 = toVec4(0x00, 0x5e, 0xb6, 0x33);\n")
                    append("  vec4 dbz11 = toVec4(0x00, 0x5e, 0xb6, 0x39);\n")
                    append("  vec4 dbz12 = toVec4(0x00, 0x5e, 0xb6, 0x40);\n")
                    append("  vec4 dbz13 = toVec4(0x00, 0x5e, 0xb6, 0x47);\n")
                    append("  vec4 dbz14 = toVec4(0x00, 0x5e, 0xb6, 0x4e);\n")
                    append("  vec4 dbz15 = toVec4(0x00, 0x5e, 0xb6, 0x55);\n")
                    append("  vec4 dbz16 = toVec4(0x00, 0x5e, 0xb6, 0x62);\n")
                    append("  vec4 dbz17 = toVec4(0x00, 0x5e, 0xb6, 0x70);\n")
                    append("  vec4 dbz18 = toVec4(0x00, 0x5e, 0xb6, 0x7d);\n")
                    append("  vec4 dbz19 = toVec4(0x00, 0x5e, 0xb6, 0x8b);\n")
                    append("  vec4 dbz20 = toVec4(0x00, 0x5e, 0xb6, 0x99);\n")
                    // From dbz21 the color channels begin to move, one step group per entry, while
                    // alpha keeps rising toward 0xff.
                    append("  vec4 dbz21 = toVec4(0x07, 0x5c, 0xb4, 0xa6);\n")
                    append("  vec4 dbz22 = toVec4(0x0e, 0x5b, 0xb3, 0xb4);\n")
                    append("  vec4 dbz23 = toVec4(0x15, 0x5a, 0xb1, 0xc1);\n")
                    append("  vec4 dbz24 = toVec4(0x1c, 0x59, 0xb0, 0xcf);\n")
                    append("  vec4 dbz25 = toVec4(0x24, 0x58, 0xaf, 0xdd);\n")
                    append("  vec4 dbz26 = toVec4(0x39, 0x55, 0xab, 0xe3);\n")
                    append("  vec4 dbz27 = toVec4(0x4e, 0x52, 0xa7, 0xea);\n")
                    append("  vec4 dbz28 = toVec4(0x63, 0x50, 0xa3, 0xf1);\n")
                    append("  vec4 dbz29 = toVec4(0x78, 0x4d, 0x9f, 0xf8);\n")
                    // dbz30 is the first fully opaque entry. The alpha test a < 1.0 in the upper
                    // modes covers everything below it, so from here color matching has to take
                    // over.
                    append("  vec4 dbz30 = toVec4(0x8e, 0x4b, 0x9b, 0xff);\n")
                    append("  vec4 dbz31 = toVec4(0xa4, 0x4c, 0x92, 0xff);\n")
                    append("  vec4 dbz32 = toVec4(0xba, 0x4e, 0x89, 0xff);\n")
                    append("  vec4 dbz33 = toVec4(0xd0, 0x4f, 0x81, 0xff);\n")
                    append("  vec4 dbz34 = toVec4(0xe6, 0x51, 0x78, 0xff);\n")
                    append("  vec4 dbz35 = toVec4(0xfc, 0x53, 0x70, 0xff);\n")
                    append("  vec4 dbz36 = toVec4(0xfc, 0x67, 0x6f, 0xff);\n")
                    append("  vec4 dbz37 = toVec4(0xfd, 0x7b, 0x6f, 0xff);\n")
                    append("  vec4 dbz38 = toVec4(0xfd, 0x8f, 0x6e, 0xff);\n")
                    append("  vec4 dbz39 = toVec4(0xfe, 0xa3, 0x6e, 0xff);\n")
                    append("  vec4 dbz40 = toVec4(0xff, 0xb7, 0x6e, 0xff);\n")
                    append("  vec4 dbz41 = toVec4(0xff, 0xc5, 0x59, 0xff);\n")
                    append("  vec4 dbz42 = toVec4(0xff, 0xd3, 0x44, 0xff);\n")
                    append("  vec4 dbz43 = toVec4(0xff, 0xe1, 0x2e, 0xff);\n")
                    append("  vec4 dbz44 = toVec4(0xff, 0xef, 0x19, 0xff);\n")
                    // dbz45 to dbz50 hold one and the same color, so HAIL's last six tests match
                    // the same pixels.
                    append("  vec4 dbz45 = toVec4(0xff, 0xfd, 0x05, 0xff);\n")
                    append("  vec4 dbz46 = toVec4(0xff, 0xfd, 0x05, 0xff);\n")
                    append("  vec4 dbz47 = toVec4(0xff, 0xfd, 0x05, 0xff);\n")
                    append("  vec4 dbz48 = toVec4(0xff, 0xfd, 0x05, 0xff);\n")
                    append("  vec4 dbz49 = toVec4(0xff, 0xfd, 0x05, 0xff);\n")
                    append("  vec4 dbz50 = toVec4(0xff, 0xfd, 0x05, 0xff);\n\n")

                    // OVERCAST hides a pixel whose alpha lies in the closed range from 0x11/255 ≈
                    // 0.067 to 0x2f/255 ≈ 0.184, whatever its color. That range spans exactly the
                    // alphas of dbz0 to dbz9. A pixel with alpha below 0x11, such as 0x10, is
                    // kept.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    append("    if(current.a >= float(0x11) / 255.0 && current.a <= float(0x2f) / 255.0) return replaceColor;\n")
                    // DRIZZLE raises the upper bound to 0x33/255 = 0.2, which is dbz10's alpha.
                    // The lower bound stays at 0x11.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(current.a >= float(0x11) / 255.0 && current.a <= float(0x33) / 255.0) return replaceColor;\n")
                    // LIGHT_RAIN's upper bound, 0x8b/255 ≈ 0.545, is dbz19's alpha. A pixel with
                    // alpha 0x8c, between dbz19 and dbz20, is kept.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(current.a >= float(0x11) / 255.0 && current.a <= float(0x8b) / 255.0) return replaceColor;\n")
                    // MODERATE_RAIN hides every pixel that is not fully opaque. That covers the
                    // alphas of dbz0 to dbz29 (up to 0xf8) and any alpha below 0x11 as well.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(current.a < 1.0 ) return replaceColor;\n")
                    // SHOWER keeps the opacity test and adds color tests for dbz30 to dbz39, all
                    // opaque. With the 2-step tolerance, an opaque pixel that falls between two
                    // entries is kept. For example, (0xfc, 0x5d, 0x70) is 10 green steps from both
                    // dbz35 and dbz36.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(current.a < 1.0 ) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    // HAIL extends the color list to dbz50. Because dbz45 to dbz50 repeat one
                    // color, the list holds 16 distinct colors from dbz30 upward.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(current.a < 1.0 ) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    append("  }\n")
                    append("  \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // The alpha that the tests compare is current.a exactly as eval on
                    // inputBitmapShader returns it. No scaling is applied before the checks.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeDarkSky(current);\n")
                    append("}")
                }

            // Same preamble with tolerance 0.44, the widest of the nine. A channel may differ by
            // up to 112 steps (112/255 ≈ 0.439 passes, 113/255 ≈ 0.443 fails), so one entry can
            // match colors well away from it.
            val inputBitmapShaderNexradLevel3Color = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.44;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // The table repeats each color over five names (dbz0 to dbz4, dbz5 to dbz9,
                    // and so on), and dbz50 stands alone. It therefore holds 11 distinct colors.
                    append("vec4 colorSchemeNexradLevel3(vec4 current) {\n")
                    // dbz0 to dbz4 and dbz5 to dbz9 differ by only 4 red and 6 green steps, so
                    // under this tolerance the first two bands match nearly the same pixels.
                    append("  vec4 dbz0 = toVec4(0x04, 0xe9, 0xe7, 0xff);\n")
                    append("  vec4 dbz1 = toVec4(0x04, 0xe9, 0xe7, 0xff);\n")
                    append("  vec4 dbz2 = toVec4(0x04, 0xe9, 0xe7, 0xff);\n")
                    append("  vec4 dbz3 = toVec4(0x04, 0xe9, 0xe7, 0xff);\n")
                    append("  vec4 dbz4 = toVec4(0x04, 0xe9, 0xe7, 0xff);\n")
                    append("  vec4 dbz5 = toVec4(0x00, 0xef, 0xe7, 0xff);\n")
                    append("  vec4 dbz6 = toVec4(0x00, 0xef, 0xe7, 0xff);\n")
                    append("  vec4 dbz7 = toVec4(0x00, 0xef, 0xe7, 0xff);\n")
                    append("  vec4 dbz8 = toVec4(0x00, 0xef, 0xe7, 0xff);\n")
                    append("  vec4 dbz9 = toVec4(0x00, 0xef, 0xe7, 0xff);\n")
                    // A pixel equal to dbz10 (0x00, 0x9c, 0xf7) matches dbz0: red differs by 4
                    // steps, green by 77 (≈ 0.302) and blue by 16, all under 0.44. So OVERCAST,
                    // which lists only dbz0 to dbz9, hides it.
                    append("  vec4 dbz10 = toVec4(0x00, 0x9c, 0xf7, 0xff);\n")
                    append("  vec4 dbz11 = toVec4(0x00, 0x9c, 0xf7, 0xff);\n")
                    append("  vec4 dbz12 = toVec4(0x00, 0x9c, 0xf7, 0xff);\n")
                    append("  vec4 dbz13 = toVec4(0x00, 0x9c, 0xf7, 0xff);\n")
                    append("  vec4 dbz14 = toVec4(0x00, 0x9c, 0xf7, 0xff);\n")
                    // A pixel equal to dbz15 does not match dbz10's band: its green is 0x9c = 156
                    // steps lower, about 0.612.
                    append("  vec4 dbz15 = toVec4(0x00, 0x00, 0xf7, 0xff);\n")
                    append("  vec4 dbz16 = toVec4(0x00, 0x00, 0xf7, 0xff);\n")
                    append("  vec4 dbz17 = toVec4(0x00, 0x00, 0xf7, 0xff);\n")
                    append("  vec4 dbz18 = toVec4(0x00, 0x00, 0xf7, 0xff);\n")
                    append("  vec4 dbz19 = toVec4(0x00, 0x00, 0xf7, 0xff);\n")
                    // A pixel equal to dbz20 (0x00, 0xff, 0x00) survives LIGHT_RAIN. Against each
                    // earlier band, either green or blue is more than 112 steps away; for
                    // instance, blue is 231 steps from dbz5.
                    append("  vec4 dbz20 = toVec4(0x00, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz21 = toVec4(0x00, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz22 = toVec4(0x00, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz23 = toVec4(0x00, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz24 = toVec4(0x00, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz25 = toVec4(0x03, 0xb7, 0x03, 0xff);\n")
                    append("  vec4 dbz26 = toVec4(0x03, 0xb7, 0x03, 0xff);\n")
                    append("  vec4 dbz27 = toVec4(0x03, 0xb7, 0x03, 0xff);\n")
                    append("  vec4 dbz28 = toVec4(0x03, 0xb7, 0x03, 0xff);\n")
                    append("  vec4 dbz29 = toVec4(0x03, 0xb7, 0x03, 0xff);\n")
                    // A pixel equal to dbz30 is 5, 68 (≈ 0.267) and 2 steps from dbz25, so
                    // MODERATE_RAIN hides it even though its list ends at dbz29.
                    append("  vec4 dbz30 = toVec4(0x08, 0x73, 0x05, 0xff);\n")
                    append("  vec4 dbz31 = toVec4(0x08, 0x73, 0x05, 0xff);\n")
                    append("  vec4 dbz32 = toVec4(0x08, 0x73, 0x05, 0xff);\n")
                    append("  vec4 dbz33 = toVec4(0x08, 0x73, 0x05, 0xff);\n")
                    append("  vec4 dbz34 = toVec4(0x08, 0x73, 0x05, 0xff);\n")
                    // A pixel equal to dbz35 (0xff, 0xff, 0x00) is 247 or more red steps from
                    // every band up to dbz30, so MODERATE_RAIN keeps it.
                    append("  vec4 dbz35 = toVec4(0xff, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz36 = toVec4(0xff, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz37 = toVec4(0xff, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz38 = toVec4(0xff, 0xff, 0x00, 0xff);\n")
                    append("  vec4 dbz39 = toVec4(0xff, 0xff, 0x00, 0xff);\n")
                    // A pixel equal to dbz40 is 19 red and 49 green steps from dbz35, so SHOWER
                    // hides it without listing dbz40.
                    append("  vec4 dbz40 = toVec4(0xec, 0xce, 0x00, 0xff);\n")
                    append("  vec4 dbz41 = toVec4(0xec, 0xce, 0x00, 0xff);\n")
                    append("  vec4 dbz42 = toVec4(0xec, 0xce, 0x00, 0xff);\n")
                    append("  vec4 dbz43 = toVec4(0xec, 0xce, 0x00, 0xff);\n")
                    append("  vec4 dbz44 = toVec4(0xec, 0xce, 0x00, 0xff);\n")
                    // A pixel equal to dbz45 also matches dbz35: red differs by 1 step and green
                    // by 108 (≈ 0.424). So SHOWER hides this color too.
                    append("  vec4 dbz45 = toVec4(0xfe, 0x93, 0x00, 0xff);\n")
                    append("  vec4 dbz46 = toVec4(0xfe, 0x93, 0x00, 0xff);\n")
                    append("  vec4 dbz47 = toVec4(0xfe, 0x93, 0x00, 0xff);\n")
                    append("  vec4 dbz48 = toVec4(0xfe, 0x93, 0x00, 0xff);\n")
                    append("  vec4 dbz49 = toVec4(0xfe, 0x93, 0x00, 0xff);\n")
                    // dbz50 (0xff, 0x00, 0x00) is too far from every band that SHOWER lists. Of
                    // the eleven colors, it is the only one SHOWER leaves visible; only HAIL hides
                    // it.
                    append("  vec4 dbz50 = toVec4(0xff, 0x00, 0x00, 0xff);\n")
                    append("  \n")
                    // Since each band of five names is one color, OVERCAST tests 2 colors, DRIZZLE
                    // 3, LIGHT_RAIN 4, MODERATE_RAIN 6, SHOWER 8 and HAIL all 11.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    // SHOWER's 40 tests cover eight bands; the overlap worked out above carries it
                    // to the dbz40 and dbz45 colors as well.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    // HAIL lists all 51 names, so it is the only mode here that reaches dbz50's
                    // color.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    append("  }\n")
                    append("  \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // The output is whatever colorSchemeNexradLevel3 returns for the sampled
                    // pixel; the function never changes the color channels of a pixel it keeps.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeNexradLevel3(current);\n")
                    append("}")
                }

            // Tolerance 0.0001 is far below one step (1/255 ≈ 0.0039). For pixels whose channels
            // are whole steps, a match therefore means all four channels equal the entry exactly.
            val inputBitmapShaderRainbowSelexIsColor = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.0001;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // The table starts at dbz10, with no entries below it, and every branch here
                    // lists from dbz10 upward.
                    append("vec4 colorSchemeRainbowSelexIs(vec4 current) {\n")
                    // dbz10 and dbz11 differ by one step in green and blue. Under exact matching
                    // they are two separate colors, and a pixel one step away from both is kept.
                    append("  vec4 dbz10 = toVec4(0x00, 0x9f, 0x9f, 0xff);\n")
                    append("  vec4 dbz11 = toVec4(0x00, 0x9e, 0x9e, 0xff);\n")
                    append("  vec4 dbz12 = toVec4(0x00, 0x9d, 0x99, 0xff);\n")
                    append("  vec4 dbz13 = toVec4(0x00, 0x9a, 0x8c, 0xff);\n")
                    append("  vec4 dbz14 = toVec4(0x00, 0x95, 0x73, 0xff);\n")
                    append("  vec4 dbz15 = toVec4(0x00, 0x8c, 0x4b, 0xff);\n")
                    append("  vec4 dbz16 = toVec4(0x00, 0x8c, 0x4a, 0xff);\n")
                    append("  vec4 dbz17 = toVec4(0x00, 0x90, 0x47, 0xff);\n")
                    append("  vec4 dbz18 = toVec4(0x00, 0x9b, 0x40, 0xff);\n")
                    append("  vec4 dbz19 = toVec4(0x00, 0xb0, 0x31, 0xff);\n")
                    // dbz20 and dbz21 are the same color, so their two tests amount to one check.
                    append("  vec4 dbz20 = toVec4(0x00, 0xd3, 0x19, 0xff);\n")
                    append("  vec4 dbz21 = toVec4(0x00, 0xd3, 0x19, 0xff);\n")
                    append("  vec4 dbz22 = toVec4(0x02, 0xd5, 0x19, 0xff);\n")
                    append("  vec4 dbz23 = toVec4(0x07, 0xdc, 0x1a, 0xff);\n")
                    append("  vec4 dbz24 = toVec4(0x10, 0xe8, 0x1d, 0xff);\n")
                    append("  vec4 dbz25 = toVec4(0x21, 0xfd, 0x22, 0xff);\n")
                    append("  vec4 dbz26 = toVec4(0x22, 0xfd, 0x21, 0xff);\n")
                    append("  vec4 dbz27 = toVec4(0x2f, 0xfd, 0x21, 0xff);\n")
                    append("  vec4 dbz28 = toVec4(0x50, 0xfd, 0x20, 0xff);\n")
                    append("  vec4 dbz29 = toVec4(0x92, 0xfd, 0x1e, 0xff);\n")
                    // The step from dbz29 to dbz30 is large in red, but with exact matching the
                    // size of a gap between entries has no effect on what is hidden.
                    append("  vec4 dbz30 = toVec4(0xff, 0xfd, 0x1b, 0xff);\n")
                    append("  vec4 dbz31 = toVec4(0xff, 0xfc, 0x1a, 0xff);\n")
                    append("  vec4 dbz32 = toVec4(0xff, 0xfa, 0x19, 0xff);\n")
                    append("  vec4 dbz33 = toVec4(0xff, 0xf4, 0x15, 0xff);\n")
                    append("  vec4 dbz34 = toVec4(0xff, 0xe8, 0x0d, 0xff);\n")
                    append("  vec4 dbz35 = toVec4(0xff, 0xd4, 0x00, 0xff);\n")
                    append("  vec4 dbz36 = toVec4(0xff, 0xd3, 0x00, 0xff);\n")
                    append("  vec4 dbz37 = toVec4(0xff, 0xd1, 0x00, 0xff);\n")
                    append("  vec4 dbz38 = toVec4(0xff, 0xcb, 0x00, 0xff);\n")
                    append("  vec4 dbz39 = toVec4(0xff, 0xbf, 0x00, 0xff);\n")
                    append("  vec4 dbz40 = toVec4(0xff, 0xab, 0x00, 0xff);\n")
                    append("  vec4 dbz41 = toVec4(0xff, 0xaa, 0x00, 0xff);\n")
                    append("  vec4 dbz42 = toVec4(0xff, 0xa7, 0x00, 0xff);\n")
                    append("  vec4 dbz43 = toVec4(0xff, 0x9d, 0x00, 0xff);\n")
                    append("  vec4 dbz44 = toVec4(0xff, 0x8b, 0x00, 0xff);\n")
                    append("  vec4 dbz45 = toVec4(0xff, 0x6e, 0x00, 0xff);\n")
                    append("  vec4 dbz46 = toVec4(0xfe, 0x6d, 0x00, 0xff);\n")
                    append("  vec4 dbz47 = toVec4(0xfe, 0x67, 0x00, 0xff);\n")
                    append("  vec4 dbz48 = toVec4(0xfb, 0x59, 0x00, 0xff);\n")
                    append("  vec4 dbz49 = toVec4(0xf7, 0x3d, 0x01, 0xff);\n")
                    append("  vec4 dbz50 = toVec4(0xf0, 0x10, 0x02, 0xff);\n")
                    append("  \n")
                    // OVERCAST has an empty body, so in this scheme modes 0 and 1 produce the same
                    // output.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    append("    // do nothing\n")
                    // DRIZZLE hides exactly one color, dbz10.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    // LIGHT_RAIN hides the ten exact colors dbz10 to dbz19.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    // MODERATE_RAIN hides dbz10 to dbz29 exactly. That is 20 tests, of which dbz20
                    // and dbz21 count once between them.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    // SHOWER tests dbz10 to dbz39. Nothing between or beside these exact colors is
                    // removed.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    // HAIL tests every entry from dbz10 to dbz50, which is 41 lines.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    append("  }\n")
                    append("  \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // A pixel that is not exactly one of the listed colors comes back from main
                    // with all four channels unchanged.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeRainbowSelexIs(current);\n")
                    append("}")
                }

            // This is the same exact-match preamble as inputBitmapShaderRainbowSelexIsColor; only
            // the table differs.
            val inputBitmapShaderTheWeatherChannelColor = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.0001;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // Every branch in this function starts its list at dbz10.
                    append("vec4 colorSchemeTheWeatherChannel(vec4 current) {\n")
                    append("  vec4 dbz0 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz1 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz2 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz3 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz4 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz5 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz6 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz7 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz8 = toVec4(0x00,0x00,0x00,0xff);\n")
                    append("  vec4 dbz9 = toVec4(0x00,0x00,0x00,0xff);\n")
                    // dbz10 and dbz11 differ by one green step, and dbz12 differs by two more.
                    // Each is a separate exact color.
                    append("  vec4 dbz10 = toVec4(0x01,0xb7,0x14,0xff);\n")
                    append("  vec4 dbz11 = toVec4(0x01,0xb6,0x14,0xff);\n")
                    append("  vec4 dbz12 = toVec4(0x01,0xb4,0x14,0xff);\n")
                    append("  vec4 dbz13 = toVec4(0x02,0xad,0x14,0xff);\n")
                    append("  vec4 dbz14 = toVec4(0x04,0x9f,0x14,0xff);\n")
                    append("  vec4 dbz15 = toVec4(0x08,0x89,0x15,0xff);\n")
                    append("  vec4 dbz16 = toVec4(0x08,0x88,0x15,0xff);\n")
                    append("  vec4 dbz17 = toVec4(0x08,0x86,0x15,0xff);\n")
                    append("  vec4 dbz18 = toVec4(0x09,0x81,0x16,0xff);\n")
                    append("  vec4 dbz19 = toVec4(0x0c,0x76,0x17,0xff);\n")
                    // dbz21 is one step below dbz20 in red, green and blue, so the two remain
                    // distinct colors under exact matching.
                    append("  vec4 dbz20 = toVec4(0x11,0x65,0x1a,0xff);\n")
                    append("  vec4 dbz21 = toVec4(0x10,0x64,0x19,0xff);\n")
                    append("  vec4 dbz22 = toVec4(0x10,0x62,0x18,0xff);\n")
                    append("  vec4 dbz23 = toVec4(0x0e,0x5d,0x15,0xff);\n")
                    append("  vec4 dbz24 = toVec4(0x0b,0x53,0x10,0xff);\n")
                    append("  vec4 dbz25 = toVec4(0x06,0x43,0x07,0xff);\n")
                    append("  vec4 dbz26 = toVec4(0x07,0x44,0x07,0xff);\n")
                    append("  vec4 dbz27 = toVec4(0x15,0x4d,0x07,0xff);\n")
                    append("  vec4 dbz28 = toVec4(0x3b,0x67,0x07,0xff);\n")
                    append("  vec4 dbz29 = toVec4(0x85,0x9a,0x07,0xff);\n")
                    append("  vec4 dbz30 = toVec4(0xff,0xee,0x07,0xff);\n")
                    append("  vec4 dbz31 = toVec4(0xfe,0xed,0x07,0xff);\n")
                    append("  vec4 dbz32 = toVec4(0xfe,0xea,0x07,0xff);\n")
                    append("  vec4 dbz33 = toVec4(0xfd,0xe2,0x07,0xff);\n")
                    append("  vec4 dbz34 = toVec4(0xfb,0xd3,0x07,0xff);\n")
                    append("  vec4 dbz35 = toVec4(0xf8,0xbb,0x08,0xff);\n")
                    append("  vec4 dbz36 = toVec4(0xf7,0xba,0x08,0xff);\n")
                    append("  vec4 dbz37 = toVec4(0xf7,0xb7,0x08,0xff);\n")
                    append("  vec4 dbz38 = toVec4(0xf6,0xb0,0x08,0xff);\n")
                    append("  vec4 dbz39 = toVec4(0xf5,0xa2,0x08,0xff);\n")
                    append("  vec4 dbz40 = toVec4(0xf3,0x8b,0x08,0xff);\n")
                    append("  vec4 dbz41 = toVec4(0xf2,0x8a,0x08,0xff);\n")
                    append("  vec4 dbz42 = toVec4(0xf2,0x89,0x08,0xff);\n")
                    append("  vec4 dbz43 = toVec4(0xf2,0x85,0x08,0xff);\n")
                    append("  vec4 dbz44 = toVec4(0xf1,0x7d,0x08,0xff);\n")
                    append("  vec4 dbz45 = toVec4(0xf0,0x71,0x08,0xff);\n")
                    append("  vec4 dbz46 = toVec4(0xef,0x70,0x08,0xff);\n")
                    append("  vec4 dbz47 = toVec4(0xef,0x6f,0x08,0xff);\n")
                    append("  vec4 dbz48 = toVec4(0xee,0x6c,0x08,0xff);\n")
                    append("  vec4 dbz49 = toVec4(0xec,0x67,0x08,0xff);\n")
                    append("  vec4 dbz50 = toVec4(0xea,0x5e,0x09,0xff);\n")
                    append("  \n")
                    // The empty OVERCAST body means a pixel is hidden in this scheme only from
                    // mode 2 upward.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    append("    // do nothing\n")
                    // DRIZZLE hides only a pixel exactly equal to dbz10 (0x01, 0xb7, 0x14, 0xff).
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    // LIGHT_RAIN adds the nine exact colors dbz11 to dbz19 to DRIZZLE's one.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    // HAIL lists dbz10 to dbz50, so a kept pixel must differ from all 41 entries
                    // in at least one channel.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    append("  }\n")
                    append("            \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // As in the other schemes, main only samples the bitmap and delegates; the
                    // mode logic lives in the scheme function.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeTheWeatherChannel(current);\n")
                    append("}")
                }

            // Tolerance 0.29 allows up to 73 steps per channel: 73/255 ≈ 0.286 passes and 74/255 ≈
            // 0.290 fails.
            val inputBitmapShaderTitanBetaColor = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.29;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // This scheme adds entries below zero, dbzMinus10 to dbzMinus1, and tests them
                    // before the mode chain. Those colors are hidden whatever sensitivityMode
                    // holds, mode 0 included.
                    append("vec4 colorSchemeTitan(vec4 current) {\n")
                    // dbzMinus10 to dbzMinus6 are one grey at 0x35 per channel, and dbzMinus5 to
                    // dbzMinus1 are another at 0x75. The two greys are 64 steps apart (≈ 0.251),
                    // so under this tolerance each matches the other.
                    append("  vec4 dbzMinus10 = toVec4(0x35, 0x35, 0x35, 0xff);\n")
                    append("  vec4 dbzMinus9 = toVec4(0x35, 0x35, 0x35, 0xff);\n")
                    append("  vec4 dbzMinus8 = toVec4(0x35, 0x35, 0x35, 0xff);\n")
                    append("  vec4 dbzMinus7 = toVec4(0x35, 0x35, 0x35, 0xff);\n")
                    append("  vec4 dbzMinus6 = toVec4(0x35, 0x35, 0x35, 0xff);\n")
                    append("  vec4 dbzMinus5 = toVec4(0x75, 0x75, 0x75, 0xff);\n")
                    append("  vec4 dbzMinus4 = toVec4(0x75, 0x75, 0x75, 0xff);\n")
                    append("  vec4 dbzMinus3 = toVec4(0x75, 0x75, 0x75, 0xff);\n")
                    append("  vec4 dbzMinus2 = toVec4(0x75, 0x75, 0x75, 0xff);\n")
                    append("  vec4 dbzMinus1 = toVec4(0x75, 0x75, 0x75, 0xff);\n")
                    // A pixel equal to dbz0 (0x00, 0x5a, 0x00) already matches the 0x35 grey: the
                    // differences are 53, 37 and 53 steps, at most ≈ 0.208. So the unconditional
                    // tests hide it in every mode, before the OVERCAST branch is reached.
                    append("  vec4 dbz0 = toVec4(0x00, 0x5a, 0x00, 0xff);\n")
                    append("  vec4 dbz1 = toVec4(0x00, 0x5a, 0x00, 0xff);\n")
                    append("  vec4 dbz2 = toVec4(0x00, 0x5a, 0x00, 0xff);\n")
                    append("  vec4 dbz3 = toVec4(0x00, 0x5a, 0x00, 0xff);\n")
                    append("  vec4 dbz4 = toVec4(0x00, 0x5a, 0x00, 0xff);\n")
                    append("  vec4 dbz5 = toVec4(0x00, 0x7e, 0x00, 0xff);\n")
                    append("  vec4 dbz6 = toVec4(0x00, 0x7e, 0x00, 0xff);\n")
                    append("  vec4 dbz7 = toVec4(0x00, 0x7e, 0x00, 0xff);\n")
                    append("  vec4 dbz8 = toVec4(0x00, 0x7e, 0x00, 0xff);\n")
                    append("  vec4 dbz9 = toVec4(0x00, 0x7e, 0x00, 0xff);\n")
                    // dbz10 keeps a blue of 0xdb, 166 steps above the darker grey, so no grey test
                    // reaches it.
                    append("  vec4 dbz10 = toVec4(0x08, 0x7f, 0xdb, 0xff);\n")
                    append("  vec4 dbz11 = toVec4(0x08, 0x7f, 0xdb, 0xff);\n")
                    append("  vec4 dbz12 = toVec4(0x08, 0x7f, 0xdb, 0xff);\n")
                    append("  vec4 dbz13 = toVec4(0x08, 0x7f, 0xdb, 0xff);\n")
                    append("  vec4 dbz14 = toVec4(0x08, 0x7f, 0xdb, 0xff);\n")
                    // A pixel equal to dbz15 is 20, 56 (≈ 0.22) and 13 steps from dbz10, so
                    // DRIZZLE hides it although it lists only up to dbz10.
                    append("  vec4 dbz15 = toVec4(0x1c, 0x47, 0xe8, 0xff);\n")
                    append("  vec4 dbz16 = toVec4(0x1c, 0x47, 0xe8, 0xff);\n")
                    append("  vec4 dbz17 = toVec4(0x1c, 0x47, 0xe8, 0xff);\n")
                    append("  vec4 dbz18 = toVec4(0x1c, 0x47, 0xe8, 0xff);\n")
                    append("  vec4 dbz19 = toVec4(0x1c, 0x47, 0xe8, 0xff);\n")
                    append("  vec4 dbz20 = toVec4(0x6e, 0x0d, 0xc6, 0xff);\n")
                    append("  vec4 dbz21 = toVec4(0x6e, 0x0d, 0xc6, 0xff);\n")
                    append("  vec4 dbz22 = toVec4(0x6e, 0x0d, 0xc6, 0xff);\n")
                    append("  vec4 dbz23 = toVec4(0x6e, 0x0d, 0xc6, 0xff);\n")
                    append("  vec4 dbz24 = toVec4(0x6e, 0x0d, 0xc6, 0xff);\n")
                    append("  vec4 dbz25 = toVec4(0xc8, 0x0f, 0x86, 0xff);\n")
                    append("  vec4 dbz26 = toVec4(0xc8, 0x0f, 0x86, 0xff);\n")
                    append("  vec4 dbz27 = toVec4(0xc8, 0x0f, 0x86, 0xff);\n")
                    append("  vec4 dbz28 = toVec4(0xc8, 0x0f, 0x86, 0xff);\n")
                    append("  vec4 dbz29 = toVec4(0xc8, 0x0f, 0x86, 0xff);\n")
                    // A pixel equal to dbz30 (0xc0, 0x64, 0x87) is 85 green steps from dbz25 and
                    // 75 red steps from the 0x75 grey. Both are just over the limit, so
                    // MODERATE_RAIN keeps it.
                    append("  vec4 dbz30 = toVec4(0xc0, 0x64, 0x87, 0xff);\n")
                    append("  vec4 dbz31 = toVec4(0xc0, 0x64, 0x87, 0xff);\n")
                    append("  vec4 dbz32 = toVec4(0xc0, 0x64, 0x87, 0xff);\n")
                    append("  vec4 dbz33 = toVec4(0xc0, 0x64, 0x87, 0xff);\n")
                    append("  vec4 dbz34 = toVec4(0xc0, 0x64, 0x87, 0xff);\n")
                    append("  vec4 dbz35 = toVec4(0xd2, 0x88, 0x3b, 0xff);\n")
                    append("  vec4 dbz36 = toVec4(0xd2, 0x88, 0x3b, 0xff);\n")
                    append("  vec4 dbz37 = toVec4(0xd2, 0x88, 0x3b, 0xff);\n")
                    append("  vec4 dbz38 = toVec4(0xd2, 0x88, 0x3b, 0xff);\n")
                    append("  vec4 dbz39 = toVec4(0xd2, 0x88, 0x3b, 0xff);\n")
                    // A pixel equal to dbz40 is 40, 60 (≈ 0.235) and 10 steps from dbz35, so
                    // SHOWER hides it without listing it.
                    append("  vec4 dbz40 = toVec4(0xfa, 0xc4, 0x31, 0xff);\n")
                    append("  vec4 dbz41 = toVec4(0xfa, 0xc4, 0x31, 0xff);\n")
                    append("  vec4 dbz42 = toVec4(0xfa, 0xc4, 0x31, 0xff);\n")
                    append("  vec4 dbz43 = toVec4(0xfa, 0xc4, 0x31, 0xff);\n")
                    append("  vec4 dbz44 = toVec4(0xfa, 0xc4, 0x31, 0xff);\n")
                    // A pixel equal to dbz45 is 115 green steps from dbz35, so SHOWER keeps it and
                    // only HAIL hides it.
                    append("  vec4 dbz45 = toVec4(0xfe, 0xfb, 0x02, 0xff);\n")
                    append("  vec4 dbz46 = toVec4(0xfe, 0xfb, 0x02, 0xff);\n")
                    append("  vec4 dbz47 = toVec4(0xfe, 0xfb, 0x02, 0xff);\n")
                    append("  vec4 dbz48 = toVec4(0xfe, 0xfb, 0x02, 0xff);\n")
                    append("  vec4 dbz49 = toVec4(0xfe, 0xfb, 0x02, 0xff);\n")
                    append("  vec4 dbz50 = toVec4(0xfe, 0x9a, 0x58, 0xff);\n")
                    append("  \n")
                    // These ten tests return immediately on a match. Their names cover only two
                    // colors, so they amount to two checks.
                    append("  if(isColorMatch(current, dbzMinus10)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus9)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus8)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus7)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus6)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus5)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus4)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus3)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus2)) return replaceColor;\n")
                    append("  if(isColorMatch(current, dbzMinus1)) return replaceColor;\n")
                    append("          \n")
                    // These compare whole vec4 values for exact equality of all four channels,
                    // with no tolerance.
                    append("  if(current == dbzMinus1) return replaceColor;\n")
                    append("  if(current == dbzMinus2) return replaceColor;\n")
                    append("  if(current == dbzMinus3) return replaceColor;\n")
                    append("  if(current == dbzMinus4) return replaceColor;\n")
                    append("  if(current == dbzMinus5) return replaceColor;\n")
                    append("  if(current == dbzMinus6) return replaceColor;\n")
                    append("  if(current == dbzMinus7) return replaceColor;\n")
                    append("  if(current == dbzMinus8) return replaceColor;\n")
                    append("  if(current == dbzMinus9) return replaceColor;\n")
                    append("  if(current == dbzMinus10) return replaceColor;\n")
                    append("  \n")
                    // From here the lists follow the same prefix pattern as
                    // inputBitmapShaderAerisWeatherColor, over bands of five names per color. They
                    // run only for pixels that both grey tests let through.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    // DRIZZLE adds dbz10's band to OVERCAST's two bands, and the overlap above
                    // extends it to dbz15's color.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    // SHOWER covers eight bands directly and reaches dbz40's color through the
                    // tolerance.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    // HAIL lists every band through dbz50, so in this mode a pixel is kept only if
                    // it is at least 74 steps in some channel from every table color and both
                    // greys.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(isColorMatch(current, dbz0)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz1)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz2)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz3)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz4)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz5)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz6)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz7)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz8)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz9)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    append("  }\n")
                    append("  \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // The output is colorSchemeTitan's result. The grey tests run on every pixel
                    // before sensitivityMode is consulted.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeTitan(current);\n")
                    append("}")
                }

            // Tolerance 0.28 allows up to 71 steps per channel: 71/255 ≈ 0.278 passes and 72/255 ≈
            // 0.282 fails.
            val inputBitmapShaderMeteoredColor = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.28;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // The table starts at dbz10 in bands of five names per color, with dbz50
                    // alone, giving nine distinct colors.
                    append("vec4 colorSchemeMeteored(vec4 current) {\n")
                    // A pixel equal to dbz15 is 110 green steps from dbz10 (≈ 0.431), so DRIZZLE's
                    // single band does not reach it.
                    append("  vec4 dbz10 = toVec4(0x3f, 0xfe, 0xfc, 0xff);\n")
                    append("  vec4 dbz11 = toVec4(0x3f, 0xfe, 0xfc, 0xff);\n")
                    append("  vec4 dbz12 = toVec4(0x3f, 0xfe, 0xfc, 0xff);\n")
                    append("  vec4 dbz13 = toVec4(0x3f, 0xfe, 0xfc, 0xff);\n")
                    append("  vec4 dbz14 = toVec4(0x3f, 0xfe, 0xfc, 0xff);\n")
                    append("  vec4 dbz15 = toVec4(0x17, 0x90, 0xf9, 0xff);\n")
                    append("  vec4 dbz16 = toVec4(0x17, 0x90, 0xf9, 0xff);\n")
                    append("  vec4 dbz17 = toVec4(0x17, 0x90, 0xf9, 0xff);\n")
                    append("  vec4 dbz18 = toVec4(0x17, 0x90, 0xf9, 0xff);\n")
                    append("  vec4 dbz19 = toVec4(0x17, 0x90, 0xf9, 0xff);\n")
                    append("  vec4 dbz20 = toVec4(0x00, 0x00, 0xf3, 0xff);\n")
                    append("  vec4 dbz21 = toVec4(0x00, 0x00, 0xf3, 0xff);\n")
                    append("  vec4 dbz22 = toVec4(0x00, 0x00, 0xf3, 0xff);\n")
                    append("  vec4 dbz23 = toVec4(0x00, 0x00, 0xf3, 0xff);\n")
                    append("  vec4 dbz24 = toVec4(0x00, 0x00, 0xf3, 0xff);\n")
                    // A pixel equal to dbz30 (0x32, 0xc2, 0x3d) is 15, 61 (≈ 0.239) and 19 steps
                    // from dbz25. So MODERATE_RAIN hides it, although that mode's list ends at
                    // dbz29.
                    append("  vec4 dbz25 = toVec4(0x41, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz26 = toVec4(0x41, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz27 = toVec4(0x41, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz28 = toVec4(0x41, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz29 = toVec4(0x41, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz30 = toVec4(0x32, 0xc2, 0x3d, 0xff);\n")
                    append("  vec4 dbz31 = toVec4(0x32, 0xc2, 0x3d, 0xff);\n")
                    append("  vec4 dbz32 = toVec4(0x32, 0xc2, 0x3d, 0xff);\n")
                    append("  vec4 dbz33 = toVec4(0x32, 0xc2, 0x3d, 0xff);\n")
                    append("  vec4 dbz34 = toVec4(0x32, 0xc2, 0x3d, 0xff);\n")
                    // A pixel equal to dbz35 is 124 green steps from dbz25, and dbz30 is not in
                    // MODERATE_RAIN's list, so that mode keeps it.
                    append("  vec4 dbz35 = toVec4(0x4b, 0x83, 0x39, 0xff);\n")
                    append("  vec4 dbz36 = toVec4(0x4b, 0x83, 0x39, 0xff);\n")
                    append("  vec4 dbz37 = toVec4(0x4b, 0x83, 0x39, 0xff);\n")
                    append("  vec4 dbz38 = toVec4(0x4b, 0x83, 0x39, 0xff);\n")
                    append("  vec4 dbz39 = toVec4(0x4b, 0x83, 0x39, 0xff);\n")
                    // A pixel equal to dbz40 is 180 or more red steps from every band SHOWER
                    // lists, so SHOWER keeps it.
                    append("  vec4 dbz40 = toVec4(0xff, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz41 = toVec4(0xff, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz42 = toVec4(0xff, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz43 = toVec4(0xff, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz44 = toVec4(0xff, 0xff, 0x50, 0xff);\n")
                    append("  vec4 dbz45 = toVec4(0xfd, 0xbb, 0x3c, 0xff);\n")
                    append("  vec4 dbz46 = toVec4(0xfd, 0xbb, 0x3c, 0xff);\n")
                    append("  vec4 dbz47 = toVec4(0xfd, 0xbb, 0x3c, 0xff);\n")
                    append("  vec4 dbz48 = toVec4(0xfd, 0xbb, 0x3c, 0xff);\n")
                    append("  vec4 dbz49 = toVec4(0xfd, 0xbb, 0x3c, 0xff);\n")
                    append("  vec4 dbz50 = toVec4(0xdf, 0x5e, 0x0b, 0xff);\n")
                    append("      \n")
                    // OVERCAST is an empty branch here as well, so hiding starts at DRIZZLE.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    append("    // do nothing\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    // SHOWER covers six bands, dbz10 to dbz39; colors from dbz40 on need HAIL.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    append("  }\n")
                    append("  \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // Pixels that no branch hides come back with all four channels as sampled.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeMeteored(current);\n")
                    append("}")
                }

            // Tolerance 0.26 allows up to 66 steps per channel: 66/255 ≈ 0.259 passes and 67/255 ≈
            // 0.263 fails.
            val inputBitmapShaderAerisWeatherViolet = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.26;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // dbz20 to dbz29 all hold one color, so ten names cover a single entry here.
                    // The table has seven distinct colors from dbz10 to dbz50.
                    append("vec4 colorSchemeOriginal(vec4 current) {\n")
                    // dbz10 is a light grey. A pixel equal to dbz15 is 68 red steps (≈ 0.267) from
                    // it, just over the limit, so DRIZZLE keeps that color.
                    append("  vec4 dbz10 = toVec4(0xdf, 0xdf, 0xdf, 0xff);\n")
                    append("  vec4 dbz11 = toVec4(0xdf, 0xdf, 0xdf, 0xff);\n")
                    append("  vec4 dbz12 = toVec4(0xdf, 0xdf, 0xdf, 0xff);\n")
                    append("  vec4 dbz13 = toVec4(0xdf, 0xdf, 0xdf, 0xff);\n")
                    append("  vec4 dbz14 = toVec4(0xdf, 0xdf, 0xdf, 0xff);\n")
                    append("  vec4 dbz15 = toVec4(0x9b, 0xea, 0x8f, 0xff);\n")
                    append("  vec4 dbz16 = toVec4(0x9b, 0xea, 0x8f, 0xff);\n")
                    append("  vec4 dbz17 = toVec4(0x9b, 0xea, 0x8f, 0xff);\n")
                    append("  vec4 dbz18 = toVec4(0x9b, 0xea, 0x8f, 0xff);\n")
                    append("  vec4 dbz19 = toVec4(0x9b, 0xea, 0x8f, 0xff);\n")
                    // A pixel equal to dbz20 misses dbz15 by 67 red and 77 blue steps, so
                    // LIGHT_RAIN keeps it.
                    append("  vec4 dbz20 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz21 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz22 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz23 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz24 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz25 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz26 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz27 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz28 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    append("  vec4 dbz29 = toVec4(0x58, 0xff, 0x42, 0xff);\n")
                    // A pixel equal to dbz30 is 108 green steps from dbz20, so MODERATE_RAIN keeps
                    // it.
                    append("  vec4 dbz30 = toVec4(0x47, 0x93, 0xf9, 0xff);\n")
                    append("  vec4 dbz31 = toVec4(0x47, 0x93, 0xf9, 0xff);\n")
                    append("  vec4 dbz32 = toVec4(0x47, 0x93, 0xf9, 0xff);\n")
                    append("  vec4 dbz33 = toVec4(0x47, 0x93, 0xf9, 0xff);\n")
                    append("  vec4 dbz34 = toVec4(0x47, 0x93, 0xf9, 0xff);\n")
                    append("  vec4 dbz35 = toVec4(0x0c, 0x59, 0xff, 0xff);\n")
                    append("  vec4 dbz36 = toVec4(0x0c, 0x59, 0xff, 0xff);\n")
                    append("  vec4 dbz37 = toVec4(0x0c, 0x59, 0xff, 0xff);\n")
                    append("  vec4 dbz38 = toVec4(0x0c, 0x59, 0xff, 0xff);\n")
                    append("  vec4 dbz39 = toVec4(0x0c, 0x59, 0xff, 0xff);\n")
                    // A pixel equal to dbz40 is 26, 64 (≈ 0.251) and 56 steps from dbz30, so
                    // SHOWER hides it without listing it.
                    append("  vec4 dbz40 = toVec4(0x61, 0x53, 0xc1, 0xff);\n")
                    append("  vec4 dbz41 = toVec4(0x61, 0x53, 0xc1, 0xff);\n")
                    append("  vec4 dbz42 = toVec4(0x61, 0x53, 0xc1, 0xff);\n")
                    append("  vec4 dbz43 = toVec4(0x61, 0x53, 0xc1, 0xff);\n")
                    append("  vec4 dbz44 = toVec4(0x61, 0x53, 0xc1, 0xff);\n")
                    // A pixel equal to dbz45 is at least 76 steps from every band that SHOWER
                    // lists, so only HAIL hides it.
                    append("  vec4 dbz45 = toVec4(0xff, 0x93, 0xa3, 0xff);\n")
                    append("  vec4 dbz46 = toVec4(0xff, 0x93, 0xa3, 0xff);\n")
                    append("  vec4 dbz47 = toVec4(0xff, 0x93, 0xa3, 0xff);\n")
                    append("  vec4 dbz48 = toVec4(0xff, 0x93, 0xa3, 0xff);\n")
                    append("  vec4 dbz49 = toVec4(0xff, 0x93, 0xa3, 0xff);\n")
                    append("  vec4 dbz50 = toVec4(0xff, 0x3f, 0x35, 0xff);\n\n")

                    // OVERCAST is empty, DRIZZLE tests one band, and each later mode adds bands in
                    // the same prefix order.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    append("    // do nothing\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    // SHOWER lists dbz10 to dbz39, which is four distinct colors, and reaches
                    // dbz40's color through the tolerance.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    append("  }\n")
                    append("  \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // The output is the result of the scheme function defined just above.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeOriginal(current);\n")
                    append("}")
                }

            // Tolerance 0.26 again allows up to 66 steps per channel. This table differs from the
            // others in that its lower entries are translucent.
            val inputBitmapShaderUniversalBlueColor = "" +
                "int RADAR_SENSITIVITY_MODE_NONE = 0;\n" +
                "int RADAR_SENSITIVITY_MODE_OVERCAST = 1;\n" +
                "int RADAR_SENSITIVITY_MODE_DRIZZLE = 2;\n" +
                "int RADAR_SENSITIVITY_MODE_LIGHT_RAIN = 3;\n" +
                "int RADAR_SENSITIVITY_MODE_MODERATE_RAIN = 4;\n" +
                "int RADAR_SENSITIVITY_MODE_SHOWER = 5;\n" +
                "int RADAR_SENSITIVITY_MODE_HAIL = 6;\n\n" +

                "vec4 replaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n\n" +

                "uniform shader inputBitmapShader;\n" +
                "uniform int sensitivityMode;\n\n" +

                "vec4 toVec4(int r, int g, int b, int a) {\n" +
                "    return vec4(float(r) / 255.0, float(g) / 255.0, float(b) / 255.0, float(a) / 255.0);\n" +
                "}\n\n" +

                "bool isColorMatch(vec4 color1, vec4 color2) {\n" +
                "  float tolerance = 0.26;\n" +
                "  return (\n" +
                "          abs(color1.r - color2.r) < tolerance\n" +
                "          && abs(color1.g - color2.g) < tolerance\n" +
                "          && abs(color1.b - color2.b) < tolerance\n" +
                "          && abs(color1.a - color2.a) < tolerance\n" +
                "      );\n" +
                "}\n\n" +
                buildString {
                    // dbzMinus10 to dbz9 are translucent, with alpha from 0x11 up to 0xf4, while
                    // dbz10 onward are opaque. Every mode from 1 to 6 first hides any pixel with
                    // alpha below 1.0, which covers all the translucent entries at once.
                    append("vec4 colorSchemeUniversalBlue(vec4 current) {\n")
                    append("  vec4 dbzMinus10 = toVec4(0x63, 0x61, 0x59, 0x11);\n")
                    append("  vec4 dbzMinus9 = toVec4(0x63, 0x61, 0x59, 0x1b);\n")
                    append("  vec4 dbzMinus8 = toVec4(0x63, 0x61, 0x59, 0x25);\n")
                    append("  vec4 dbzMinus7 = toVec4(0x63, 0x61, 0x59, 0x2f);\n")
                    append("  vec4 dbzMinus6 = toVec4(0x63, 0x61, 0x59, 0x39);\n")
                    append("  vec4 dbzMinus5 = toVec4(0x79, 0x74, 0x60, 0x44);\n")
                    append("  vec4 dbzMinus4 = toVec4(0x79, 0x74, 0x60, 0x51);\n")
                    append("  vec4 dbzMinus3 = toVec4(0x79, 0x74, 0x60, 0x5f);\n")
                    append("  vec4 dbzMinus2 = toVec4(0x79, 0x74, 0x60, 0x6c);\n")
                    append("  vec4 dbzMinus1 = toVec4(0x79, 0x74, 0x60, 0x7a);\n")
                    append("  vec4 dbz0 = toVec4(0x92, 0x88, 0x71, 0x88);\n")
                    append("  vec4 dbz1 = toVec4(0x92, 0x88, 0x71, 0x95);\n")
                    append("  vec4 dbz2 = toVec4(0x92, 0x88, 0x71, 0xa3);\n")
                    append("  vec4 dbz3 = toVec4(0x92, 0x88, 0x71, 0xb0);\n")
                    append("  vec4 dbz4 = toVec4(0x92, 0x88, 0x71, 0xbe);\n")
                    append("  vec4 dbz5 = toVec4(0xce, 0xc0, 0x87, 0xcc);\n")
                    append("  vec4 dbz6 = toVec4(0xce, 0xc0, 0x87, 0xd6);\n")
                    append("  vec4 dbz7 = toVec4(0xce, 0xc0, 0x87, 0xe0);\n")
                    append("  vec4 dbz8 = toVec4(0xce, 0xc0, 0x87, 0xea);\n")
                    append("  vec4 dbz9 = toVec4(0xce, 0xc0, 0x87, 0xf4);\n")
                    // dbz10 (0x88, 0xdd, 0xee) is 136 red steps from dbz15, so DRIZZLE's single
                    // color test does not reach dbz15.
                    append("  vec4 dbz10 = toVec4(0x88, 0xdd, 0xee, 0xff);\n")
                    append("  vec4 dbz11 = toVec4(0x88, 0xdd, 0xee, 0xff);\n")
                    append("  vec4 dbz12 = toVec4(0x88, 0xdd, 0xee, 0xff);\n")
                    append("  vec4 dbz13 = toVec4(0x88, 0xdd, 0xee, 0xff);\n")
                    append("  vec4 dbz14 = toVec4(0x88, 0xdd, 0xee, 0xff);\n")
                    // A pixel equal to dbz20 is 0, 34 and 34 steps (≈ 0.133) from dbz15, so
                    // LIGHT_RAIN hides it without listing it.
                    append("  vec4 dbz15 = toVec4(0x00, 0x99, 0xcc, 0xff);\n")
                    append("  vec4 dbz16 = toVec4(0x00, 0x99, 0xcc, 0xff);\n")
                    append("  vec4 dbz17 = toVec4(0x00, 0x99, 0xcc, 0xff);\n")
                    append("  vec4 dbz18 = toVec4(0x00, 0x99, 0xcc, 0xff);\n")
                    append("  vec4 dbz19 = toVec4(0x00, 0x99, 0xcc, 0xff);\n")
                    append("  vec4 dbz20 = toVec4(0x00, 0x77, 0xaa, 0xff);\n")
                    append("  vec4 dbz21 = toVec4(0x00, 0x77, 0xaa, 0xff);\n")
                    append("  vec4 dbz22 = toVec4(0x00, 0x77, 0xaa, 0xff);\n")
                    append("  vec4 dbz23 = toVec4(0x00, 0x77, 0xaa, 0xff);\n")
                    append("  vec4 dbz24 = toVec4(0x00, 0x77, 0xaa, 0xff);\n")
                    // A pixel equal to dbz25 is 68 green steps (≈ 0.267) from dbz15, just over the
                    // limit, so LIGHT_RAIN keeps it.
                    append("  vec4 dbz25 = toVec4(0x00, 0x55, 0x88, 0xff);\n")
                    append("  vec4 dbz26 = toVec4(0x00, 0x55, 0x88, 0xff);\n")
                    append("  vec4 dbz27 = toVec4(0x00, 0x55, 0x88, 0xff);\n")
                    append("  vec4 dbz28 = toVec4(0x00, 0x55, 0x88, 0xff);\n")
                    append("  vec4 dbz29 = toVec4(0x00, 0x55, 0x88, 0xff);\n")
                    // A pixel equal to dbz30 (0xff, 0xee, 0x00) is 255 red steps from dbz25, so
                    // MODERATE_RAIN keeps it.
                    append("  vec4 dbz30 = toVec4(0xff, 0xee, 0x00, 0xff);\n")
                    append("  vec4 dbz31 = toVec4(0xff, 0xee, 0x00, 0xff);\n")
                    append("  vec4 dbz32 = toVec4(0xff, 0xee, 0x00, 0xff);\n")
                    append("  vec4 dbz33 = toVec4(0xff, 0xee, 0x00, 0xff);\n")
                    append("  vec4 dbz34 = toVec4(0xff, 0xee, 0x00, 0xff);\n")
                    append("  vec4 dbz35 = toVec4(0xff, 0xaa, 0x00, 0xff);\n")
                    append("  vec4 dbz36 = toVec4(0xff, 0xaa, 0x00, 0xff);\n")
                    append("  vec4 dbz37 = toVec4(0xff, 0xaa, 0x00, 0xff);\n")
                    append("  vec4 dbz38 = toVec4(0xff, 0xaa, 0x00, 0xff);\n")
                    append("  vec4 dbz39 = toVec4(0xff, 0xaa, 0x00, 0xff);\n")
                    // A pixel equal to dbz40 is 51 green steps (0.2) from dbz35, so SHOWER hides
                    // it without listing it.
                    append("  vec4 dbz40 = toVec4(0xff, 0x77, 0x00, 0xff);\n")
                    append("  vec4 dbz41 = toVec4(0xff, 0x77, 0x00, 0xff);\n")
                    append("  vec4 dbz42 = toVec4(0xff, 0x77, 0x00, 0xff);\n")
                    append("  vec4 dbz43 = toVec4(0xff, 0x77, 0x00, 0xff);\n")
                    append("  vec4 dbz44 = toVec4(0xff, 0x77, 0x00, 0xff);\n")
                    // A pixel equal to dbz45 is 102 green steps from dbz35, so only HAIL hides it.
                    append("  vec4 dbz45 = toVec4(0xff, 0x44, 0x00, 0xff);\n")
                    append("  vec4 dbz46 = toVec4(0xff, 0x44, 0x00, 0xff);\n")
                    append("  vec4 dbz47 = toVec4(0xff, 0x44, 0x00, 0xff);\n")
                    append("  vec4 dbz48 = toVec4(0xff, 0x44, 0x00, 0xff);\n")
                    append("  vec4 dbz49 = toVec4(0xff, 0x44, 0x00, 0xff);\n")
                    append("  vec4 dbz50 = toVec4(0xee, 0x00, 0x00, 0xff);\n\n")

                    // OVERCAST has only the opacity test: it hides every translucent pixel and
                    // keeps every opaque one.
                    append("  if(sensitivityMode == RADAR_SENSITIVITY_MODE_OVERCAST) {\n")
                    append("    if(current.a < 1.0) return replaceColor;\n")
                    // Each later branch repeats the opacity test first and then adds its color
                    // list.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_DRIZZLE) {\n")
                    append("    if(current.a < 1.0) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    // LIGHT_RAIN's ten names cover two colors, dbz10 and dbz15, and reach dbz20
                    // through the tolerance.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_LIGHT_RAIN) {\n")
                    append("    if(current.a < 1.0) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_MODERATE_RAIN) {\n")
                    append("    if(current.a < 1.0) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    // SHOWER lists six distinct colors from dbz10 to dbz35.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_SHOWER) {\n")
                    append("    if(current.a < 1.0) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    // HAIL lists every opaque entry, so a pixel survives only if it is fully
                    // opaque and at least 67 steps in some channel from all nine opaque colors.
                    append("  } else if(sensitivityMode == RADAR_SENSITIVITY_MODE_HAIL) {\n")
                    append("    if(current.a < 1.0) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz10)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz11)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz12)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz13)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz14)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz15)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz16)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz17)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz18)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz19)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz20)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz21)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz22)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz23)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz24)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz25)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz26)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz27)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz28)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz29)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz30)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz31)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz32)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz33)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz34)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz35)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz36)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz37)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz38)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz39)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz40)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz41)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz42)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz43)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz44)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz45)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz46)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz47)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz48)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz49)) return replaceColor;\n")
                    append("    if(isColorMatch(current, dbz50)) return replaceColor;\n")
                    append("  }\n")
                    append("  \n")
                    append("  return current;\n")
                    append("}\n")
                    append("  \n")
                    // main returns colorSchemeUniversalBlue's result; the opacity tests there read
                    // the sampled alpha directly.
                    append("vec4 main(float2 coordinates) {\n")
                    append("  vec4 current = inputBitmapShader.eval(coordinates);\n")
                    append("  return colorSchemeUniversalBlue(current);\n")
                    append("}")
                }

            // Each call through this branch assembles all of the strings above before this
            // selection, and only the chosen one is passed to createShader. The mapping does not
            // follow the order in which the strings are declared.
            val inputBitmapShaderString = when (shaderNumber) {
                // Code 9, the only code the second provider produces, maps to
                // inputBitmapShaderAerisWeatherColor.
                9 -> inputBitmapShaderAerisWeatherColor
                8 -> inputBitmapShaderDarkSkyColor
                7 -> inputBitmapShaderRainbowSelexIsColor
                6 -> inputBitmapShaderNexradLevel3Color
                5 -> inputBitmapShaderMeteoredColor
                4 -> inputBitmapShaderTheWeatherChannelColor
                3 -> inputBitmapShaderTitanBetaColor
                2 -> inputBitmapShaderUniversalBlueColor
                // Code 1, from layer "radar-1", maps to inputBitmapShaderAerisWeatherViolet.
                1 -> inputBitmapShaderAerisWeatherViolet
                else -> inputBitmapShaderDefaultColor
            }

            // The compiled result replaces whatever RuntimeShaderHelper.shader held before, so the
            // previous scheme's shader is no longer reachable through that field.
            RuntimeShaderHelper.shader = RuntimeShaderHelper.createShader(inputBitmapShaderString)
        }

        // The mode is applied after any rebuild so that a newly stored shader receives it too.
        // When the code is -1, it goes to the shader kept from an earlier call.
        val currentPrefs = mapPreferences
        // The field is nullable, as the ?.let shows. If no shader has been stored, the mode is not
        // applied anywhere and the call ends without error.
        RuntimeShaderHelper.shader?.let { shader ->
            RuntimeShaderHelper.setSensitivityMode(
                shader,
                currentPrefs.radarSensitivityMode
            )
        }
    }
}
