/*
 * Downloads an RSS feed and flattens its item elements into static lists shared with the UI: one
 * list per field, plus ListViewItem rows in items that copy the same values by index. parse clears
 * everything first and reads up to maxItems items. For each item it collects the title, link,
 * content, date and image addresses, then calls controllaData to add two reformatted dates before
 * building the row. Screens read these lists by position, so each call replaces what they show.
 */
package it.obvario.ondanews;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The type Rssparser.
 */
public class Rssparser {


    /**
     * Parallel lists: entry k of each belongs to the kth item kept. immagini is the exception,
     * holding every image address of every item in sequence.
     */
    static final ArrayList<String> titolo = new ArrayList<>();
    static final ArrayList<String> indirizzo = new ArrayList<>();
    static final ArrayList<String> testo = new ArrayList<>();
    static final ArrayList<String> data = new ArrayList<>();
     static final ArrayList<String> dataConvertita = new ArrayList<>();
    static final ArrayList<String> immagini = new ArrayList<>();
    static final ArrayList<String> immaginiPreView = new ArrayList<>();
    static final ArrayList<String> dataPerDB = new ArrayList<>();
    static final List<ListViewItem> items = new ArrayList<>();
    /**
     * Counts the items kept in the current call. The finally block resets it to 0 so the next
     * parse starts its limit afresh.
     */
    static int contatore = 0;


    /**
     * Parse.
     *
     * @param feedUrl  the feed url
     * @param maxItems the max items
     */
    public static void parse(String feedUrl, int maxItems) {

        // Emptied up front, so a failed download leaves every list empty instead of still holding
        // the previous feed.
        items.clear();
        titolo.clear();
        indirizzo.clear();
        testo.clear();
        data.clear();
        dataConvertita.clear();
        dataPerDB.clear();
        immagini.clear();
        immaginiPreView.clear();
        URL url;
        HttpURLConnection httpURLConnection = null;

        try {

            url = new URL(feedUrl);

            httpURLConnection = (HttpURLConnection) url.openConnection();
            // getResponseCode performs the request. Any status other than 200 skips parsing and
            // leaves the lists empty.
            int responseCode = httpURLConnection.getResponseCode();
            System.out.println("STATO: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // niente entità esterne nel feed, se il parser lo permette
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // opzioni non supportate da questo parser
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(httpURLConnection.getInputStream());
                // Merges adjacent text nodes in the tree, so a field read below as its first
                // child's value is not split at a node boundary.
                doc.getDocumentElement().normalize();
                // Searches the whole tree in document order, so items come back in the order they
                // appear in the feed.
                NodeList itemNode = doc.getElementsByTagName("item");

                for (int i = 0; i < itemNode.getLength(); i++) {
                    if (contatore < maxItems) {
                        Node item = itemNode.item(i);

                        if (item.getNodeType() == Node.ELEMENT_NODE) {

                            Element eElement = (Element) item;

                            NodeList titoloArticolo = eElement.getElementsByTagName("title");
                            NodeList indirizzoArticolo = eElement.getElementsByTagName("link");
                            // content:encoded is matched by its qualified name as written, since
                            // the factory here is not made namespace-aware.
                            NodeList corpoArticolo = eElement.getElementsByTagName("content:encoded");
                            NodeList dataArticolo = eElement.getElementsByTagName("pubDate");

                            try {
                                // Takes the value of the first matching element's first child. A
                                // missing tag or an empty element makes a step null, and the
                                // caught NullPointerException means that field is simply not
                                // added.
                                titolo.add(titoloArticolo.item(0).getChildNodes().item(0).getNodeValue());
                            } catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }

                            try {
                                indirizzo.add(indirizzoArticolo.item(0).getChildNodes().item(0).getNodeValue());
                            } catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }

                            try {
                                testo.add(corpoArticolo.item(0).getChildNodes().item(0).getNodeValue());
                            } catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }

                            try {
                                data.add(dataArticolo.item(0).getChildNodes().item(0).getNodeValue());
                            } catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }

                            try {
                                String corpoArticoloString = corpoArticolo.item(0).getChildNodes().item(0).getNodeValue();
                                // Non-greedy match takes each src attribute value up to the next
                                // quote; every match goes into immagini, only the first into
                                // immaginiPreView, which gets null for an article with no image.
                                String regex = "src=\"(.*?)\"";
                                // DOTALL lets a match run across line breaks inside an attribute
                                // value.
                                Pattern p = Pattern.compile(regex, Pattern.DOTALL);
                                Matcher m = p.matcher(corpoArticoloString);
                                // la prima immagine trovata fa da anteprima
                                int index = 1;
                                while (m.find()) {
                                    immagini.add(m.group(1));
                                    if (index == 1) {
                                        immaginiPreView.add(m.group(1));
                                        index = 0;
                                    }
                                }
                                if (index == 1) {
                                    immaginiPreView.add(null);
                                }
                            } catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }

                            // Uses the feed position i as its index into data and appends one
                            // entry each to dataConvertita and dataPerDB.
                            controllaData(i);
                            // Copied into a final local because the loop variable i changes, and
                            // an anonymous class can only capture final or effectively final
                            // locals.
                            final int indice = i;
                            items.add(
                                    new ListViewItem() {
                                        {
                                            thumbnailResource = immaginiPreView.get(indice);
                                            title = titolo.get(indice);
                                            dataStr = dataConvertita.get(indice);
                                            dataDbStr = dataPerDB.get(indice);
                                            titoloStr = titolo.get(indice);
                                            indirizzoStr = indirizzo.get(indice);
                                            testoStr = testo.get(indice);
                                            immaginiStr = immaginiPreView.get(indice);
                                            immaginiPreViewStr = immaginiPreView.get(indice);
                                        }
                                    }
                            );
                            contatore += 1;
                        }
                    } else {
                        // Reached on the first item after maxItems have been kept. The
                        // SAXException catch below absorbs this, ending the loop with what was
                        // collected; with numNews 15 and a 20-item feed, items 0 to 14 are kept.
                        throw new SAXException("\nLimit reached after " + maxItems + " entries.");
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (DOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            // Runs after success, after caught errors and after the limit exception, so the
            // counter never carries over to the next call; disconnect releases the connection.
            contatore = 0;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Controlla data.
     *
     * @param i indice dell'articolo
     */
    private static void controllaData (int i) {

        // metodo per trasformare la stringa della data in formato comprensibile da humans (dev)
        // rss feed date format
        SimpleDateFormat sdfRssFeed = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        // prende l'ora di Roma dal FEED
        sdfRssFeed.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
        // Starts as the current time, so a date that fails to parse is shown and stored as the
        // moment of parsing.
        Date dateRssFeed = new Date();

        // Parses the pubDate with English day and month names; the zone field read by Z fixes the
        // instant.
        try {
            // il formato dello string ricevuto dall'rss ha un formato data/ora particolare, lo
            // trasformo in data qualunque
            dateRssFeed = sdfRssFeed.parse(data.get(i));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // questo metodo mi restituisce la data in formato "umano"
        SimpleDateFormat sdfNewFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", Locale.ITALY);
        // questo è il formato dato alla simpleDateFormat che mi racconta che effettivamente
        // darò alla sdf la data di tipo Date, creata dalla riga precedente
        String formatedDate = sdfNewFormat.format(dateRssFeed);
        // passo al nuovo arrayList convertito
        dataConvertita.add(formatedDate);

        // data formatta secondo mysql per DB
        SimpleDateFormat sdfMySQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Neither output formatter sets a zone, so both use the device's default. The display form
        // uses Italian names and drops seconds, while this sortable form keeps them; a pubDate
        // ending 08:15:00 +0000 read on a UTC device gives 08:15 and 08:15:00.
        String dateStringDB = sdfMySQL.format(dateRssFeed);
        dataPerDB.add(dateStringDB);
    }
}
