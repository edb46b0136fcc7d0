// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Data
{
    /**
     * A "name=value" file, Config.cfg in the given folder: the header, then each parameter's
     * description lines and value, then the footer, comments starting with '#'. Values read back
     * take the type of the parameter's default (Integer, Boolean, else String).
     */
    public static class ConfigFile
    {
        private final File file;
        private final String[] header;
        private final ArrayList<String> footer = new ArrayList<>();
        private final LinkedHashMap<String, String[]> descriptions = new LinkedHashMap<>();
        private final HashMap<String, Object> defaults = new HashMap<>();
        private final HashMap<String, Object> values = new HashMap<>();

        public ConfigFile(File folder, String[] header)
        {
            this.file = new File(folder, "Config.cfg");
            this.header = header;
        }

        public void resetFooter() { footer.clear(); }

        public void addToFooter(String line) { footer.add(line); }

        public void initParameters()
        {
            descriptions.clear();
            defaults.clear();
        }

        public void addParameter(String name, String[] description, Object defaultValue)
        {
            descriptions.put(name, description);
            defaults.put(name, defaultValue);
        }

        public void clearValues() { values.clear(); }

        public void addValue(String name, Object value) { values.put(name, value); }

        public HashMap<String, Object> getValues() { return values; }

        public void writeConfigFile()
        {
            try (PrintWriter out = new PrintWriter(new FileWriter(file)))
            {
                for (String line : header)
                    out.println("# " + line);
                out.println();
                for (Map.Entry<String, String[]> parameter : descriptions.entrySet())
                {
                    for (String line : parameter.getValue())
                        out.println("# " + line);
                    String name = parameter.getKey();
                    out.println(name + "=" + (values.containsKey(name) ? values.get(name) : defaults.get(name)));
                    out.println();
                }
                for (String line : footer)
                    out.println("#" + line);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        /** Reads the values of known parameters; a missing file or a value of the wrong type is skipped. */
        public void loadConfigFile()
        {
            if (!file.exists())
                return;
            try (BufferedReader in = new BufferedReader(new FileReader(file)))
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    int eq = line.indexOf('=');
                    if (line.startsWith("#") || eq < 0 || !defaults.containsKey(line.substring(0, eq).trim()))
                        continue;
                    String name = line.substring(0, eq).trim(), text = line.substring(eq + 1).trim();
                    Object def = defaults.get(name);
                    if (def instanceof Integer)
                        try
                        {
                            values.put(name, Integer.valueOf(text));
                        }
                        catch (NumberFormatException e)
                        {
                            continue;
                        }
                    else if (def instanceof Boolean)
                        values.put(name, Boolean.valueOf(text));
                    else
                        values.put(name, text);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
