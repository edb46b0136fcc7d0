// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.common;

public class Grammar
{
    /** "oceanTemple" gives "OceanTemple". */
    public static String capitalizeFirstLetter(String s)
    {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Each word's first letter upper case and the rest lower case: " SNOWY" gives " Snowy". */
    public static String toDisplayCase(String s)
    {
        StringBuilder sb = new StringBuilder();
        boolean wordStart = true;
        for (char c : s.toCharArray())
        {
            sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = !Character.isLetter(c);
        }
        return sb.toString();
    }
}
