/*
 * Holds the server base addresses as constants; the private constructor blocks instantiation. The
 * third value is a bare host without a scheme.
 */
package vellanix.ezcx.net.apublic.model.api;

/**
 * 网络请求的基础地址
 */

public class ApiDefine
{
    private ApiDefine() {}

    public static final String HOST_BASE_URL = "https://api.taxi.example/api/";

        public static final String HOST_BASE_URL2 = "https://api.taxi.example/";

    public static final String HOST_BASE_URL3 = "app.media.example";
}
