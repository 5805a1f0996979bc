/*
 * Feeds hand-written JSON arrays to the parsers and checks the beans they fill. It covers defaults
 * for missing keys, where a bad coordinate stops parsing, the nested value in rank entries, and
 * labels stripped from weather temperatures. It also covers the two-level array read by
 * ParserEveryPMJson and its reversed order, and beans surviving beanToString followed by
 * stringToBean.
 */
package cn.symevia.pm.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.symevia.pm.bean.CityBean;
import cn.symevia.pm.bean.CityListBean;
import cn.symevia.pm.bean.EveryPmListBean;
import cn.symevia.pm.bean.PMBean;
import cn.symevia.pm.bean.PMListBean;
import cn.symevia.pm.bean.RankListBean;
import cn.symevia.pm.bean.WetherListBean;

import org.json.JSONArray;
import org.junit.Test;

public class ParsersTest {

	@Test
	public void pmKeysPresentAndMissing() throws Exception {
		// The second object carries only value. The asserts show a missing string key becomes ""
		// and a missing coordinate becomes null.
		PMListBean list = (PMListBean) new ParserPMJson().getResult(new JSONArray(
				"[{\"pointid\":\"7\",\"pointName\":\"东四\",\"value\":\"88\",\"xvalue\":116.4,\"yvalue\":39.9,\"isInternet\":\"1\"},{\"value\":\"12\"}]"));
		assertEquals(2, list.list.size());
		PMBean first = list.list.get(0);
		assertEquals("7", first.pointid);
		assertEquals("东四", first.pointName);
		assertEquals(116.4, first.xvalue, 1e-9);
		assertEquals("1", first.isInternet);
		assertEquals("", list.list.get(1).pointid);
		assertNull(list.list.get(1).xvalue);
	}

	@Test
	public void pmNonNumericCoordinateEndsLoopKeepingEarlierPoints() throws Exception {
		// The second object's xvalue is a string, and parsing stops there. Only the first point is
		// kept, and the valid third point is dropped.
		PMListBean list = (PMListBean) new ParserPMJson().getResult(new JSONArray(
				"[{\"value\":\"1\",\"xvalue\":1.5},{\"value\":\"2\",\"xvalue\":\"east\"},{\"value\":\"3\"}]"));
		assertEquals(1, list.list.size());
		assertEquals("1", list.list.get(0).value);
	}

	@Test
	public void rankValueComesFromNestedInternetPoints() throws Exception {
		// Rank value is read from the nested internetPoints object. A value at the top level is
		// ignored and gives "".
		RankListBean list = (RankListBean) new ParserRankJson().getResult(new JSONArray(
				"[{\"cityName\":\"西安\",\"internetPoints\":{\"value\":\"160\"}},{\"cityName\":\"拉萨\",\"value\":\"9\"}]"));
		assertEquals("西安", list.list.get(0).city_name);
		assertEquals("160", list.list.get(0).value);
		assertEquals("", list.list.get(1).value);
	}

	@Test
	public void weatherLabelsAreStripped() throws Exception {
		// The label and space are removed from "高温 8℃" to leave "8℃", and a negative low such as
		// "-3℃" keeps its sign.
		WetherListBean list = (WetherListBean) new ParserWETHERJson().getResult(new JSONArray(
				"[{\"date\":\"12日星期六\",\"high\":\"高温 8℃\",\"low\":\"低温 -3℃\",\"type\":\"晴\"}]"));
		assertEquals("8℃", list.list.get(0).high);
		assertEquals("-3℃", list.list.get(0).low);
		assertEquals("晴", list.list.get(0).type);
	}

	@Test
	public void everyPmReadsIndexOneNamesCityAndReverses() throws Exception {
		// Template for one series entry, with id and value filled by String.format. The value is a
		// bare number, not a string.
		String entry = "{\"color\":\"c\",\"endtime\":\"e\",\"id\":\"%s\",\"scale\":\"day\",\"scope\":\"s\",\"starttime\":\"b\",\"time\":\"t\",\"value\":%s}";
		// Index 0 holds one entry, id x, which the parser must not read. Index 1 starts with an
		// object carrying the city name, followed by A, B and C.
		JSONArray answer = new JSONArray("[[" + String.format(entry, "x", "999") + "],[{\"cityname\":\"北京\"},"
				+ String.format(entry, "A", "1") + "," + String.format(entry, "B", "2") + "," + String.format(entry, "C", "3") + "]]");
		EveryPmListBean list = (EveryPmListBean) new ParserEveryPMJson().getResult(answer);
		assertEquals("北京", list.city_name);
		// Three entries, not four, because the city-name object is not counted. The order is
		// reversed, so C comes first and A last.
		assertEquals(3, list.list.size());
		assertEquals("C", list.list.get(0).id);
		assertEquals("A", list.list.get(2).id);
		assertEquals(1.0, list.list.get(2).value, 1e-9);
	}

	@Test
	public void everyPmEntryWithoutEndTimeIsKept() throws Exception {
		// Entries carrying only color, id and value are still kept and reversed. An empty array at
		// index 0 is accepted.
		EveryPmListBean list = (EveryPmListBean) new ParserEveryPMJson().getResult(new JSONArray(
				"[[],[{\"color\":\"c\",\"id\":\"A\",\"value\":1},{\"color\":\"c\",\"id\":\"B\",\"value\":2}]]"));
		assertEquals(2, list.list.size());
		assertEquals("B", list.list.get(0).id);
	}

	@Test
	public void beansSurviveTheirStringForm() throws Exception {
		PMListBean pm = (PMListBean) new ParserPMJson().getResult(new JSONArray(
				"[{\"areaid\":\"a\",\"pointid\":\"7\",\"pointName\":\"东四\",\"value\":\"88\",\"xvalue\":116.4,\"yvalue\":39.9,\"isInternet\":\"0\",\"cityId\":\"1\"}]"));
		PMListBean pmBack = (PMListBean) new PMListBean().stringToBean(pm.beanToString());
		PMBean p = pmBack.list.get(0);
		assertEquals("7", p.pointid);
		assertEquals("东四", p.pointName);
		assertEquals("88", p.value);
		assertEquals(39.9, p.yvalue, 1e-9);
		assertEquals("0", p.isInternet);

		// The letter is set apart from the constructor so the round trip is shown to carry it too.
		CityListBean cities = new CityListBean();
		CityBean city = new CityBean("西安", "3");
		city.city_letter = "X";
		cities.list.add(city);
		CityListBean citiesBack = (CityListBean) new CityListBean().stringToBean(cities.beanToString());
		assertEquals("西安", citiesBack.list.get(0).city_name);
		assertEquals("X", citiesBack.list.get(0).city_letter);

		// the weather bean reads the weather_mini answer, days under data.forecast
		WetherListBean weather = (WetherListBean) new WetherListBean().stringToBean(
				"{\"data\":{\"forecast\":[{\"fengxiang\":\"北风\",\"fengli\":\"3级\",\"high\":\"高温 8℃\",\"type\":\"晴\",\"low\":\"低温 1℃\",\"date\":\"12日\"}]}}");
		assertEquals("北风", weather.list.get(0).fengxiang);
		assertEquals("12日", weather.list.get(0).date);
		// Reading its own output back proves beanToString writes the same data.forecast shape that
		// stringToBean reads.
		WetherListBean weatherBack = (WetherListBean) new WetherListBean().stringToBean(weather.beanToString());
		assertEquals("北风", weatherBack.list.get(0).fengxiang);
	}
}
