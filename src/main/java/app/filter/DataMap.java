package app.filter;

import java.util.HashMap;

// A JSON object read as name -> value (Gson fills it as it fills any Map).
public class DataMap extends HashMap<String, Object> {
}
