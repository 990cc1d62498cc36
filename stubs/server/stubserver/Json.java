// Part of the replacement of the app's unavailable server: a tiny JSON reader and writer (no JSON library here).
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects become LinkedHashMap, arrays ArrayList, integers Long, other numbers Double. The writer
 * leaves out map entries whose value is null.
 */
public class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String text) {
		return new Json(text).value();
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{' || c == '[') {
			boolean obj = c == '{';
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			i++;
			ws();
			if (s.charAt(i) == (obj ? '}' : ']')) {
				i++;
			} else {
				do {
					if (obj) {
						String k = (String) value();
						ws();
						i++; // ':'
						m.put(k, value());
					} else {
						l.add(value());
					}
					ws();
				} while (s.charAt(i++) == ',');
			}
			return obj ? m : l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			i++;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else {
						int k = "bfnrt".indexOf(c);
						if (k >= 0) c = "\b\f\n\r\t".charAt(k);
					}
				}
				b.append(c);
			}
			return b.toString();
		}
		for (String w : new String[] { "true", "false", "null" }) {
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int st = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(st, i);
		if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + st);
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	private static void write(Object v, StringBuilder b) {
		if (v instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (e.getValue() == null) continue;
				b.append(sep);
				sep = ",";
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (v instanceof Collection) {
			String sep = "[";
			for (Object o : (Collection<?>) v) {
				b.append(sep);
				sep = ",";
				write(o, b);
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else {
			b.append(v); // Number, Boolean or null
		}
	}
}
