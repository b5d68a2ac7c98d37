/*
 * At construction, Base64-decodes a built-in string, splits it on colons and sets
 * Helping2.admob_id and start_app_id by passing parts through Helping2.convert and decoding again.
 * Any failure, including fewer than four parts, is printed and leaves the fields not yet reached
 * as they were.
 */
package pti.example.helping;

import android.util.Base64;

public class AdMob
{
    public AdMob()
    {
        try
        {
            String[] parts = gets(admob1()).split(":");

            // Helping2.developer_id holds a different value before each convert call and ends as
            // temp; keep this order.
            Helping2.developer_id = parts[3];

            String temp = gets(Helping2.convert(parts[0]));
            Helping2.developer_id = parts[0];
            Helping2.admob_id= gets(Helping2.convert(parts[1]));
            Helping2.developer_id = parts[1];
            Helping2.start_app_id= gets(Helping2.convert(parts[2]));
            Helping2.developer_id = temp;

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when decoding fails, including on null input.
     */
    public String gets(String encoded)
    {
        String decoded = null;
        try
        {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            decoded = new String(data, "UTF-8");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return decoded;
    }

    public  String getE(String plain)
    {
        String encoded = null;
        try
        {
            encoded =  Base64.encodeToString(plain.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e)
        {

        }
        return encoded;
    }

    private String admob1()
    {
        return "d3pSJ0M7VENLYFFaWFdYYlB8TCRGcCAgOnRSQDVaTEZ3alclJzpHe1JUVUhiUllTU351eUF4OlZXdExOa1Y0Wm1nck9USlNjVUE0VGc9PQ==";
    }
}
