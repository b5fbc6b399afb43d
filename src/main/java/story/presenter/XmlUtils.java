package story.presenter;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class XmlUtils {
    /**
     * <p>Read a file from the specified path and return the content.</p>
     * <p>Lines are joined without line separators.</p>
     *
     * @param path The path to the file to be read.
     * @return The content of the file as a string, or null if the file could not be read.
     */
    public static final String readFileToString(String path) {
        StringBuilder stringBuilder = null;
        InputStream inputStream = null;

        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader((Reader) (new InputStreamReader((InputStream) inputStream)));
            stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            stringBuilder = null;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }

        return stringBuilder != null ? stringBuilder.toString() : null;
    }

    /**
     * Parses a string of XML into a Document object.
     *
     * @param xml the string of XML to parse
     * @return the parsed Document object, or null if there was an error
     */
    public static final Document parseXml(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        } else {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = null;

            try {
                // external entities are not resolved
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }

            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                StringReader sr = new StringReader(xml);
                InputSource is = new InputSource((Reader) sr);
                doc = builder.parse(is);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return doc;
        }
    }

    /**
     * 将document转换为字符串
     */
    public static final String serializeXml(Document doc) {
        TransformerFactory factory = TransformerFactory.newInstance();
        String strWriter2 = null;

        try {
            Transformer trans = factory.newTransformer();
            trans.setOutputProperty("encoding", "UTF-8");
            ByteArrayOutputStream bw = new ByteArrayOutputStream();
            Source source = new DOMSource((Node) doc);
            Result result = new StreamResult((OutputStream) bw);
            trans.transform(source, result);
            strWriter2 = new String(bw.toByteArray(), Charset.forName("UTF-8"));
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return strWriter2;
    }

}
