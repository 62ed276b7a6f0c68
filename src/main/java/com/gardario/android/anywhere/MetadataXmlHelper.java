/*
 * Builds a TVUMetaData XML document in memory from the instance's file, duration, time and
 * location fields plus the name/value pairs returned by ChatEngine, and edits such a document on
 * disk. updateOrAppendNode either rewrites an existing element's text or appends a new element
 * before the closing root tag, deleteNode removes one, and parseMetaList reads the non-fixed
 * elements back as ChatSession pairs. Edits follow one cycle: the file text is rewritten so that
 * 标题, 描述 and registered custom tags carry substitute names, then parsed with DOM and searched with
 * an XPath under /TVUMetaData, then serialized with the substitute names turned back. The static
 * addedNodes map, filled by registerNodes, holds the pairs both directions of that rewrite use, so
 * custom elements can only be modified or deleted after registration.
 */
package com.gardario.android.anywhere;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ChatSession;
import com.android.vcamera.internal.Logger4;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class MetadataXmlHelper {
	/**
	 * Refilled from ChatEngine on every buildXml call; each entry becomes one element between Time
	 * and Location.
	 */
	private List<ChatSession> metaList;
	private String logTag = "TVUMetaDataHelper";

	/**
	 * These initial values are what generateXml writes until the matching setters are called.
	 */
	private String fileName = "2015_07_16__11_42_39_demo_ip6.MOV";
	private String duration = "7(s)";
	private String time = "2015_07_16__11_42_24";
	private String locationName = "(null) (null),shanghaishiqu ";
	/**
	 * Null until setLocation is called; generateXml then writes 0 for lat, lng and accuracy.
	 */
	private Location location = null;
	private String address = null;
	/**
	 * Created lazily by getInstance.
	 */
	private static MetadataXmlHelper instance;
	private static Map<String, String> addedNodes = new HashMap<String, String>(); // 存放已经写入xml文件的节点，delete时需要用
	/**
	 * Source of the numeric suffix in substitute names; clearAddedNodes resets it to 0.
	 */
	private static int nodeNameSeq = 0;

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setAddress(String s) {
		this.address = s;
	}

	public void setTime(String s) {
		this.time = s;
	}

	/**
	 * Writes the document with the pull serializer into a StringWriter: the three fixed elements,
	 * one element per ChatEngine session, then a Location block. Serializer exceptions are only
	 * printed, so on failure the returned string holds whatever had been written up to that point.
	 */
	public String buildXml(String fileName, String duration, String time, double latitude, double longitude, float accuracy, String address) {

		StringWriter writer = new StringWriter();

		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);

			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag("", "TVUMetaData");
			serializer.attribute("", "xmlns", "http://www.metadata.example");

			serializer.startTag("", "FileName");
			serializer.text(fileName);
			serializer.endTag("", "FileName");
			
			serializer.startTag("", "Duration");
			serializer.text(duration);
			serializer.endTag("", "Duration");
			
			serializer.startTag("", "Time");
			serializer.text(time);
			serializer.endTag("", "Time");
			
			loadMetaList();
			// The null check lets a missing session list produce a document with only the fixed
			// elements.
			for (int i = 0; (metaList != null) && (i < metaList.size()); i++) {
				String nodeName = metaList.get(i).getName();
				String nodeContent = metaList.get(i).getValue();
				serializer.startTag("", nodeName);
				Logger4.debug(logTag, "get meta data:" + nodeName);
				Logger4.debug(logTag, "getmetacontent:" + nodeContent);
				// Writing a placeholder keeps a text child in every session element, and
				// modifyNode only rewrites existing text children.
				if (TextUtils.isEmpty(nodeContent)) {
					nodeContent = "\u200b"; // 内容为空时写入零宽空格
				}
				serializer.text(nodeContent);
				serializer.endTag("", nodeName);
			}
			serializer.startTag("", "Location");

			serializer.startTag("", "lat");
			serializer.text(String.valueOf(latitude));
			serializer.endTag("", "lat");
			serializer.startTag("", "lng");
			serializer.text(String.valueOf(longitude));
			serializer.endTag("", "lng");
			serializer.startTag("", "accuracy");
			serializer.text(String.valueOf(accuracy));
			serializer.endTag("", "accuracy");
			serializer.startTag("", "address");
			// An empty or null address is written as the fixed text "GPS is not available".
			serializer.text(TextUtils.isEmpty(address) ? "GPS is not available" : address);
			serializer.endTag("", "address");

			serializer.endTag("", "Location");
			serializer.endTag("", "TVUMetaData");
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * Passes the stored fields to buildXml; with no Location set, latitude, longitude and accuracy
	 * are each 0, giving lat 0.0, lng 0.0 and accuracy 0.0 in the output.
	 */
	public String generateXml() {
		double latitude = (getLocation() == null) ? 0 : getLocation().getLatitude();
		double longitude = (getLocation() != null) ? getLocation().getLongitude() : 0;
		float accuracy = (getLocation() == null) ? 0 : getLocation().getAccuracy();
		return buildXml(getFileName(), getDuration(), getTime(), latitude, longitude, accuracy, getAddress());
	}

	public String getDuration() {
		return duration;
	}

	public String getFileName() {
		return fileName;
	}

	public Location getLocation() {
		return location;
	}

	public String getLocationName() {
		return locationName;
	}

	
	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 加载元数据列表
	 */
	private void loadMetaList() {
		// Called on each buildXml run, so the output follows the current session list.
		metaList = ChatEngine.getChatSessions();
	}


	/**
	 * Records a substitute name for each custom session name; key and value both end in '>' so
	 * they match the end of an opening or closing tag. Example: registering Camera then Lens on a
	 * cleared map stores Camera> to nodeNameInMap0> and Lens> to nodeNameInMap1>, which turns
	 * <Camera> into <nodeNameInMap0> and </Camera> into </nodeNameInMap0>. A null list is ignored.
	 */
	public static void registerNodes(List<ChatSession> chatSessions) {
		if (chatSessions != null) {
			for (ChatSession item : chatSessions) {
				if (isCustomNode(item.getName())) {
					// The number comes from a running counter, so the first name gets 0 and the
					// second gets 1. Registering a name again overwrites its entry with the
					// next number.
					addedNodes.put(item.getName() + ">", "nodeNameInMap" + nodeNameSeq++ + ">");
					Logger4.debug("TVUMetaDataHelper", "add node to map:" + addedNodes.get(item.getName() + ">"));
				}
			}
		}
	}

	// 判断选中的节点是用户手动添加的节点才执行修改
	private static boolean isCustomNode(String nodeName) {
		// Any name other than these six counts as custom, so Duration, Time and Location are
		// treated as custom too. A null name throws NullPointerException at the first equals call.
		return !nodeName.equals("Title") && !nodeName.equals("标题") && !nodeName.equals("Crew") && !nodeName.equals("Description") && !nodeName.equals("描述") &&
				!"FileName".equals(nodeName);
	}

	// 如果已经存在则更新，否则新增
	public static void updateOrAppendNode(Context ctx, String path, String nodeName, String nodeContent) throws IOException, XmlPullParserException {
		// Presence means a start tag with this name anywhere in the file. When the element is
		// absent and the content is empty, nothing is written.
		if (hasNode(ctx, path, nodeName)) {
			modifyNode(ctx, path, nodeName, nodeContent);
		} else {
			if (!TextUtils.isEmpty(nodeContent)) {
				appendNode(path, nodeName, nodeContent);
			}
		}
	}

	/**
	 * Streams the file with a pull parser and stops at the first start tag whose name equals
	 * nodeName; a missing file shows a toast and counts as absent. The finally block closes the
	 * stream on every exit, including the early true return.
	 */
	private static boolean hasNode(Context ctx, String path, String nodeName) throws XmlPullParserException, IOException {
		File xmlFile = new File(path);
		if (!xmlFile.exists()) {
			showToast(ctx, ctx.getString(R.string.metadata_not_found));
			return false;
		}
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		FileInputStream in = new FileInputStream(path);
		try {
		parser.setInput(in, "utf-8"); // 初始化解析器
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for non-tag events, which is why the comparison sits inside the
			// START_TAG check.
			String nodeTmp = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				Logger4.debug("TVUMetaDataHelper", "eventType:" + eventType + ",START_TAG:" + nodeTmp);
				if (nodeName.equals(nodeTmp)) {
					return true;
				}
			}
			eventType = parser.next();
		}
		return false;
		} finally {
			in.close();
		}
	}

	/**
	 * Runs the rewrite-parse-restore cycle on one element: writes the substituted text to disk,
	 * parses it, finds the element under its substitute name, replaces its text, serializes,
	 * undoes the substitution and writes again. Checked exceptions are only printed.
	 */
	public static void modifyNode(Context ctx, String path, String nodeName, String nodeItemContent) {
		try {
			Logger4.debug("TVUMetaDataHelper", "nodeName=" + nodeName + ", nodeContent=" + nodeItemContent);
			// A null result, when the file cannot be opened, makes writeFile return false and the
			// method stops with a toast.
			String newXmlText = replaceNodeInFile(path, nodeName);

			if (!writeFile(path, newXmlText)) {
				showToast(ctx, ctx.getString(R.string.metadata_not_found));
				return;
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			FileInputStream fis = new FileInputStream(path);
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "utf-8");
			InputSource is = new InputSource(inputStreamReader);
			is.setEncoding("utf-8");
			db.setEntityResolver(entityResolver);
			db.setErrorHandler(errorHandler);
			Document doc;
			try {
				doc = db.parse(is);
			} finally {
				inputStreamReader.close();
			}
			XPath xpath = XPathFactory.newInstance().newXPath();

			String newNodeName = nodeName;
			// Only 标题 and 描述 get a new name here; Title, Crew, Description and FileName are looked
			// up under their own names, which the file rewrite leaves as they are.
			if (!isCustomNode(nodeName)) { // 配置文件中含有中文字符，这些會被替換為其他英文字符，所以需要在这里进行转换
				if (nodeName.equals("标题")) {
					newNodeName = "TitleName"; // 定义一个其他地方没有使用到的字符，供用来替换XML中含有中文字符
					Logger4.debug("TVUMetaDataHelper", "title nodeName has changed to:" + newNodeName);
				}
				if (nodeName.equals("描述")) {
					newNodeName = "DescriptionName"; // 定义一个其他地方没有使用到的字符，供用来替换XML中含有中文字符
					Logger4.debug("TVUMetaDataHelper", "description nodeName has changed to:" + newNodeName);
				}
			} else {
				// A custom name that was never registered has no substitute, so the lookup is
				// empty here and the element text is not changed.
				String newTmp = addedNodes.get(nodeName + ">");
				if (TextUtils.isEmpty(newTmp)) {
					Toast.makeText(ctx, "Not find node name to be modified!", Toast.LENGTH_SHORT).show();
					Logger4.error("TVUMetaDataHelper", "modifyXmlNode: not find node name to be modified!");
					return;
				}
				newNodeName = newTmp.substring(0, newTmp.length() - 1); // 去掉末尾的>
				Logger4.debug("TVUMetaDataHelper", "hand added nodeName has changed to:" + newNodeName);
				
			}

			// Selects the first matching child of the root; when none matches, the parsed document
			// is still serialized and written back unchanged.
			Node node = (Node) xpath.compile("/TVUMetaData/" + newNodeName).evaluate(doc, XPathConstants.NODE);
			if (node != null) {
				NodeList nodeChildren = node.getChildNodes();
				for (int i = 0; i < nodeChildren.getLength(); i++) {
					Node child = nodeChildren.item(i);
					Logger4.debug("TVUMetaDataHelper", "node.value = " + child.getNodeValue() + ", childNodes.getLength() =" + nodeChildren.getLength());
					// Only existing text children are rewritten; an element with no text child is
					// left as it is.
					if (child.getNodeType() == Node.TEXT_NODE) {
						// An empty value becomes the same zero-width space buildXml writes for
						// empty values.
						child.setNodeValue(TextUtils.isEmpty(nodeItemContent) ? "\u200b" : nodeItemContent);
						Logger4.debug("TVUMetaDataHelper", "node set value and get:" + child.getNodeValue());
					}
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			StringWriter out = new StringWriter();
			StreamResult result = new StreamResult(out);
			transformer.transform(new DOMSource(doc), result);
			newXmlText = out.getBuffer().toString();

			// The reverse of TitleName is Title, not 标题, so a file holding <标题>a</标题> ends up with
			// <Title>a</Title> after a modify, and 描述 likewise becomes Description.
			String restoredXML = restoreFileContent(newXmlText);
			writeFile(path, restoredXML);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning null tells the parser to open the entity's system ID itself; this resolver only
	 * logs the IDs.
	 */
	private static EntityResolver entityResolver = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
			Logger4.debug("TVUMetaDataHelper", "publicId=" + publicId + ", systemId=" + systemId);
			return null;
		}
	};

	/**
	 * Logs each warning, error and fatal error at debug level and throws nothing itself.
	 */
	private static ErrorHandler errorHandler = new ErrorHandler() {
		@Override
		public void warning(SAXParseException exception) throws SAXException {
			Logger4.debug("TVUMetaDataHelper", exception.getMessage());
		}

		@Override
		public void fatalError(SAXParseException exception) throws SAXException {
			Logger4.debug("TVUMetaDataHelper", exception.getMessage());
		}

		@Override
		public void error(SAXParseException exception) throws SAXException {
			Logger4.debug("TVUMetaDataHelper", exception.getMessage());
		}
	};

	// 更新节点时，替换掉文件里的中文字符，供SaxParse解析
	public static String replaceNodeInFile(String path, String nodeName) {
		// Reads the file, renames the 标题 and 描述 tags, then replaces every registered custom key
		// with its substitute anywhere in the text. Returns null when the file cannot be opened.
		try {
			String oldContent = normalizeTagNames(readStream(new FileInputStream(path)));
			Iterator<Entry<String, String>> iter = addedNodes.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				oldContent = oldContent.replace(entry.getKey(), entry.getValue());
			}

			Logger4.debug("TVUMetaDataHelper", "changeXmlFileNode, content =" + oldContent);
			return oldContent;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Overwrites the file's last 15 bytes in place, so the file must end with one newline byte
	 * followed by </TVUMetaData>. The new element is not added to addedNodes.
	 */
	public static void appendNode(String path, String newTag, String newValue) {
		if (path != null) {
			Logger4.debug("TVUMetaDataHelper", "newTag=" + newTag + ",newValue=" + newValue);
			try {
				RandomAccessFile raf = new RandomAccessFile(path, "rw");
				Logger4.debug("TVUMetaDataHelper", "raf.length= " + raf.length());

				raf.seek(raf.length() - 14 - 1); // 14为"</TVUMetaData>"的长度，此处后加1是为了将"\n"也覆盖
				XmlSerializer serializer = Xml.newSerializer();
				new StringWriter();

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				serializer.setOutput(os, "utf-8");
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
				serializer.startTag("", newTag);

				serializer.text(newValue);
				serializer.endTag("", newTag);
				serializer.flush();

				StringBuilder sb = new StringBuilder(new String(os.toString().getBytes("utf-8")));
				// Two spaces go right before the new start tag to indent it one level under the
				// root.
				int index = sb.indexOf("<" + newTag);
				Logger4.debug("TVUMetaDataHelper", "newTag index position = " + index);
				sb.insert(index, "  ");
				// The line break and closing root tag rebuild the document end that the seek
				// position overwrites.
				sb.append("\n\r");
				sb.append("</TVUMetaData>");

				Logger4.debug("TVUMetaDataHelper", "file content:" + sb.toString());
				// The written block is longer than the 15 bytes it replaces: tag a with value v
				// gives at least 2 + 3 + 1 + 4 + 2 + 14 = 26 bytes, so no old bytes remain past
				// the new end.
				raf.write(sb.toString().getBytes("utf-8"));
				raf.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes from the file each registered custom element whose name no longer appears in
	 * chatSessions; each key loses its trailing '>' before the comparison. chatSessions must not
	 * be null.
	 */
	public static void removeStaleNodes(Context context, String filePaht, List<ChatSession> chatSessions) { // 删除addedNodes中已不在chatSessions里的节点
		Iterator<Entry<String, String>> iterator = addedNodes.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
			String nodeName = entry.getKey();
			if (TextUtils.isEmpty(nodeName))
				continue;

			nodeName = nodeName.substring(0, nodeName.length() - 1);
			boolean toBeDelete = true;
			for (ChatSession cs : chatSessions) {
				if (nodeName.equals(cs.getName())) { // 如果addedNodes中的节点在列表中还存在，则不删除
					toBeDelete = false;
					break;
				}
			}
			if (toBeDelete) {
				Logger4.debug("TVUMetaDataHelper", "deleteMetadataXML: delete node =" + nodeName);
				deleteNode(context, filePaht, nodeName);
			}
		}
	}

	/**
	 * Same cycle as modifyNode but removes the element. The presence check runs on the unmodified
	 * file with the original name; exceptions from that check are only printed and the deletion
	 * goes on.
	 */
	public static void deleteNode(Context ctx, String file, String nodeName) {
		try {
			if (!hasNode(ctx, file, nodeName)) {
				return;
			}
		} catch (XmlPullParserException | IOException e1) {
			e1.printStackTrace();
		}

		try {
			if (!writeFile(file, readContentForDelete(file))) {
				showToast(ctx, ctx.getString(R.string.metadata_not_found));
				return;
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			FileInputStream fis = new FileInputStream(file);
			InputSource inputSource = new InputSource(new InputStreamReader(fis, "utf-8"));
			Document doc;
			try {
				doc = db.parse(inputSource);
			} finally {
				fis.close();
			}
			XPath xpath = XPathFactory.newInstance().newXPath();

			Logger4.debug("TVUMetaDataHelper", "wait for delete, nodeName =" + nodeName + ", nodeValue=" + addedNodes.get(nodeName + ">"));
			// Only registered custom names have a substitute, so for any other name the method
			// stops here with a toast.
			String tmpName = addedNodes.get(nodeName + ">");
			if (TextUtils.isEmpty(tmpName)) {
				Toast.makeText(ctx, "Not find node name to be deleted!", Toast.LENGTH_SHORT).show();
				Logger4.error("TVUMetaDataHelper", "deleteXmlNode: not find node name to be deleted!");
				return;
			}
			String nodeItem = tmpName.substring(0, tmpName.length() - 1); // 去掉末尾的>

			Node nodeToRemove = (Node) xpath.compile("/TVUMetaData/" + nodeItem).evaluate(doc, XPathConstants.NODE);
			if (nodeToRemove != null) {
				Logger4.debug("TVUMetaDataHelper", "node.getParentNode =" + nodeToRemove.getParentNode().getNodeName() + ", remove node =" + nodeToRemove.getNodeName());
				nodeToRemove.getParentNode().removeChild(nodeToRemove);
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			// Serializes straight to the file, which restoreAfterDelete then reads back.
			StreamResult sResult = new StreamResult(new File(file));
			DOMSource doms = new DOMSource(doc);
			transformer.transform(doms, sResult);

			writeFile(file, restoreAfterDelete(file, nodeItem));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取指定xml文件，并解析
	 *
	 * @param strFilePath
	 *            xml文件全路径名
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static List<ChatSession> parseMetaList(Context ctx, String strFilePath) throws XmlPullParserException, IOException {
		// A missing file shows a toast and returns null rather than an empty list.
		File xmlFile = new File(strFilePath);
		if (!xmlFile.exists()) {
			showToast(ctx, ctx.getString(R.string.metadata_not_found));
			return null;
		}
		List<ChatSession> metaList = new ArrayList<ChatSession>(); // create the list
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		FileInputStream in = new FileInputStream(strFilePath);
		try {
		parser.setInput(in, "utf-8"); // 初始化解析器
		int eventType = parser.getEventType();
		// text holds the last TEXT event and is not reset at a start tag, so each non-fixed
		// END_TAG pairs its name with whatever text came last; <Camera>x</Camera> gives
		// ChatSession(Camera, x).
		String text = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for TEXT events, so text passes this filter while start and end tags
			// of fixed elements are skipped.
			String name = parser.getName();
			// 跳过固定节点
			if (!"TVUMetaData".equals(name) && !"FileName".equals(name) && !"Duration".equals(name) &&
					!"Time".equals(name) && !"Location".equals(name) && !"lat".equals(name) && !"lng".equals(name) && !"accuracy".equals(name) && !"address".equals(name)) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					Logger4.debug("TVUMetaDataHelper", "eventType:" + eventType + ",START_TAG:" + name);
					break;
				case XmlPullParser.END_TAG:
					Logger4.debug("TVUMetaDataHelper", "eventType:" + eventType + ",END_TAG:" + name);
					ChatSession cs = new ChatSession(name, text);
					metaList.add(cs);
					break;
				case XmlPullParser.TEXT:
					text = parser.getText();
					Logger4.debug("TVUMetaDataHelper", "eventType:" + eventType + ",TEXT:" + text);
					break;
				}
			}

			eventType = parser.next(); // 读取下一个解析事件,读不到,返回结束标示
		}
		} finally {
			in.close();
		}
		return metaList;
	}

	private static void showToast(final Context ctx, final String msg) {
		// Shows nothing unless ctx is an Activity; posting through runOnUiThread lets callers on
		// other threads use it.
		if (ctx instanceof Activity) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Reads in 1024-byte chunks and closes the stream; an IOException is swallowed and the bytes
	 * read so far are returned, decoded with the platform default charset.
	 */
	private static String readStream(InputStream inStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.close();
			inStream.close();
		} catch (IOException e) {

		}
		return bos.toString();
	}

	// 删除节点后，把文件里被替换的节点名恢复
	private static String restoreAfterDelete(String file, String nodeName) {
		try {
			// Removing the entry first means later modify or delete calls for this name find no
			// substitute.
			addedNodes.remove(nodeName + ">");
			String oldContent = restoreTagNames(readStream(new FileInputStream(file)));

			Iterator<Entry<String, String>> iter = addedNodes.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				Logger4.debug("TVUMetaDataHelper", "restore added node, key=" + entry.getKey() + ", value=" + entry.getValue());
				// Reverse direction, substitute back to custom name; the trailing '>' keeps
				// nodeNameInMap1> from matching inside nodeNameInMap11>.
				oldContent = oldContent.replace(entry.getValue(), entry.getKey());
			}

			Logger4.debug("TVUMetaDataHelper", "restoreAfterDelete, content= " + oldContent);
			return oldContent;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps the substitutes to the English names, not back to 标题 or 描述.
	 */
	private static String restoreTagNames(String xmlText) {
		if (xmlText.contains("<TitleName>")) {
			xmlText = xmlText.replace("<TitleName>", "<Title>").replace("</TitleName>", "</Title>");
		}
		if (xmlText.contains("<DescriptionName>")) {
			xmlText = xmlText.replace("<DescriptionName>", "<Description>").replace("</DescriptionName>", "</Description>");
		}

		return xmlText;
	}

	// 修改节点后，把被替换的节点名恢复
	public static String restoreFileContent(String xmlText) {
		// Empty input returns null, which makes the following writeFile skip the write.
		if (TextUtils.isEmpty(xmlText))
			return null;

		if (xmlText.contains("<TitleName>")) {
			xmlText = xmlText.replace("<TitleName>", "<Title>").replace("</TitleName>", "</Title>");
		}
		if (xmlText.contains("<DescriptionName>")) {
			xmlText = xmlText.replace("<DescriptionName>", "<Description>").replace("</DescriptionName>", "</Description>");
		}
		// 把临时节点名恢复为手动添加的节点名
		for (Iterator<Entry<String, String>> iterator = addedNodes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
			xmlText = xmlText.replace(entry.getValue(), entry.getKey());
		}

		Logger4.debug("TVUMetaDataHelper", "restoreXmlFileNode, content= " + xmlText);
		return xmlText;
	}

	private static String readContentForDelete(String file) {
		try {
			// Same substitution as replaceNodeInFile, with per-entry logging; null when the file
			// cannot be opened.
			String oldContent = normalizeTagNames(readStream(new FileInputStream(file)));
			Iterator<Entry<String, String>> iter = addedNodes.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				Logger4.debug("TVUMetaDataHelper", "key=" + entry.getKey() + ",value=" + entry.getValue());
				oldContent = oldContent.replace(entry.getKey(), entry.getValue());
			}
			Logger4.debug("TVUMetaDataHelper", "changeBeforeDelete, content =" + oldContent);
			return oldContent;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String normalizeTagNames(String xmlText) {
		// Example: <标题>a</标题> becomes <TitleName>a</TitleName>; only the bracketed tag forms are
		// replaced, so 标题 inside element text stays.
		if (xmlText.contains("标题")) {
			xmlText = xmlText.replace("<标题>", "<TitleName>").replace("</标题>", "</TitleName>");
		}
		if (xmlText.contains("描述")) {
			xmlText = xmlText.replace("<描述>", "<DescriptionName>").replace("</描述>", "</DescriptionName>");
		}
		return xmlText;
	}

	/**
	 * Resets the counter too, so the next registration starts again at nodeNameInMap0>.
	 */
	public static void clearAddedNodes() {
		if (addedNodes != null) {
			addedNodes.clear();
			nodeNameSeq = 0;
			Logger4.debug("TVUMetaDataHelper", "clear map");
		}
	}

	/**
	 * Replaces the whole file with xmlText in UTF-8; returns false for null text or when opening
	 * or writing fails, true otherwise.
	 */
	public static boolean writeFile(String filePath, String xmlText) {
		if (xmlText == null) {
			Logger4.error("TVUMetaDataHelper", "writeToXml: content is null, do nothing!");
			return false;
		}

		FileOutputStream fos = null;
		try {
			Logger4.debug("TVUMetaDataHelper", "writeToXml_des=" + filePath);
			File file = new File(filePath);
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			return false;
		}

		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "utf-8");
			outputStreamWriter.write(new String(xmlText.getBytes("utf-8")));
			outputStreamWriter.close();
			fos.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Created on the first call; later calls return the same object with the fields set on it.
	 */
	public static MetadataXmlHelper getInstance() {
		if (instance == null) {
			instance = new MetadataXmlHelper();
		}
		return instance;
	}
}
