/*
 * Holds three public static, non-final string fields used elsewhere as app settings. Since none is
 * final, any code can reassign them while the app runs.
 */
package com.a.b;

public class RXConstant {
	public static String APP_CODE = "YOUR_APP_CODE";
	public static String POL = "aHR0cHM6Ly9kb2NzLmdvb2dsZS5jb20vZG9jdW1lbnQvZC9lLzJQQUNYLTF2UUVLY041MmJULWFEMnpSZV96bHRTV1JSRVhqRkw3VTVjOEdXNm96NmFDV0JlV2E4SmZ2WnJncThpdWhJcE9JNWhqNmtrOV9iTjFOY2Y5L3B1Yg==";
	public static String TOS = "aHR0cHM6Ly9kb2NzLmdvb2dsZS5jb20vZG9jdW1lbnQvZC9lLzJQQUNYLTF2VGw1S0JtRzA4Sk5BemZtdVd4WjI3QTF3VVVrampDNnNPUkhmMXFXdVpiM2x0aVplWHdUejExTmZ5RUprWXZCVkZMN2p6Z293eklOdHROL3B1Yg==";
}
