// Stand-in for the video-call SDK's bus message (com.valvirex.msg.Msg), which no registry serves:
// a code and its payload, as android.os.Message holds them.
package com.valvirex.msg;

public class Msg {

	private final int what;
	private final Object obj;

	private Msg(int what, Object obj) {
		this.what = what;
		this.obj = obj;
	}

	public static Msg obtain(int what, Object obj) {
		return new Msg(what, obj);
	}

	public int what() {
		return what;
	}

	public Object obj() {
		return obj;
	}

	@Override
	public String toString() {
		return "Msg{what=" + what + ", obj=" + obj + "}";
	}
}
