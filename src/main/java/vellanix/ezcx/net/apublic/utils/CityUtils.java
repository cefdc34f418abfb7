/*
 * Loads the City list from the city.json asset through the application context, parsing it as a
 * typed JSON list.
 */
package vellanix.ezcx.net.apublic.utils;

import android.content.res.AssetManager;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.jalrenix.cityselectlibrary.entity.City;

import vellanix.ezcx.net.apublic.base.BaseApplication;

public class CityUtils {
	public ArrayList<City> getCityList() {
		ArrayList<City> cityList = null;
		try {
			// 获取assets资源管理器
			AssetManager assetManager = BaseApplication.context.getAssets();
			// 通过管理器打开文件并读取
			InputStream is = assetManager.open("city.json");
			String json = StringUtils.streamToString(is);
			Type listType=new TypeToken<List<City>>(){}.getType();
			// The cast assumes the parser returns an ArrayList; an IOException while opening or
			// reading the asset returns null instead of a list.
			cityList= (ArrayList) JsonUtils.parseJsonToList(json,listType);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityList;
	}
}
