/*
 * Fills the player detail screen from the profile page HTML in msg.obj, which is parsed with
 * Jsoup. An empty message shows a no-network toast. Otherwise the page is read in one of two
 * layouts, chosen by whether it holds the historic-profile marker text, and the photo and action
 * button are shown at the end. pageUrl is set here to the player's name and later serves as the
 * download file name.
 */
package com.zebra.ichess.learn.world;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WorldPlayerInfoHandler extends Handler{
	final WorldPlayerInfoActivity activity;
	WorldPlayerInfoHandler(WorldPlayerInfoActivity activity){
		this.activity = activity;
	}
	public void handleMessage(Message msg){
		// A message can arrive after the screen has started closing; its views are then left
		// alone.
		if(activity.isFinishing())
			return;
		else
		{
			activity.loadingDialog.dismiss();
			if(TextUtils.isEmpty((String) msg.obj))
			{
				BroadcastHelper.sendToast("无网络连接");
			} else
			{
				String sSource;
				String sGender;
				String sRating;
				org.jsoup.select.Elements countryElements;
				org.jsoup.nodes.Element affiliation;
				org.jsoup.nodes.Document doc;
				sSource = msg.obj.toString();
				doc = org.jsoup.Jsoup.parse(sSource);
				activity.pageUrl = doc.getElementsByAttributeValue("itemprop", "name").text();
				activity.nameView.setText(activity.pageUrl);
				affiliation = doc.getElementsByAttributeValue("itemprop", "affiliation").first();
				String sClub = affiliation.text();
				activity.fieldView1.setVisibility(View.VISIBLE);
				activity.labelView1.setVisibility(View.VISIBLE);
				activity.valueView1.setText(sClub);
				sGender = doc.getElementsByAttributeValue("title", "Gender").first().parent().text();
				// This is the text of the element that holds the ranking image; each branch below
				// parses it into ranks in its own way.
				sRating = doc.getElementsByAttributeValueContaining("src", "ranking.png").first().parent().text();
				
				countryElements = doc.getElementsContainingOwnText("(Historic chess player profile)");
				// With no marker the player is current, so region, live Elo and live ranks are
				// read.
				if(countryElements.isEmpty())
				{
					org.jsoup.nodes.Element country = doc.getElementsByAttributeValue("itemprop", "region").first();
					String sCountry = country.text();
					activity.countryView.setText(sCountry);
					String sFlagUrl = country.parent().getElementsByTag("img").first().attr("src");
					// Keeps the file name without its extension: a src ending in "/img/ru.gif"
					// gives "ru", which then names the flag image.
					sFlagUrl = sFlagUrl.substring(sFlagUrl.lastIndexOf('/') + 1, sFlagUrl.lastIndexOf('.'));
					ChessAppUtils.displayQuaternaryImage((new StringBuilder("http://cdn.example/flags/")).append(sFlagUrl).append(".png").toString(), activity.flagView);
					activity.ratingView.setText(sGender);	
					org.jsoup.select.Elements eloList = affiliation.parent().getElementsByTag("font");
					// Elo is the second font element near the affiliation; with one or none, the
					// field stays hidden.
					if(eloList.size() > 1)
					{
						
						String sElo = ((org.jsoup.nodes.Element)eloList.get(1)).text();
						activity.fieldView2.setVisibility(View.VISIBLE);
						activity.labelView2.setVisibility(View.VISIBLE);
						activity.valueView2.setText(sElo);
					}
					org.jsoup.select.Elements ranks = doc.getElementsByAttributeValue("href", "/public/liverating.jsp");
					if(!ranks.isEmpty()){
						
						// The live-rating link's grandparent is a table row, and its second cell
						// holds the country rank.
						org.jsoup.select.Elements row = ranks.first().parent().parent().getElementsByTag("td");
						String sCountryRank = ((org.jsoup.nodes.Element)row.get(1)).text();
						activity.fieldView3.setVisibility(View.VISIBLE);
						activity.labelView3.setVisibility(View.VISIBLE);
						activity.valueView3.setText(sCountryRank);
					}
					activity.infoView4.setText("大洲排名");
					activity.valueView4.setText("世界排名");
					activity.valueView5.setText("本国排名");
					
					// Removes the text between '(' and the next ')', then everything except digits
					// and commas, so "5 (Europe), 10, 3" becomes "5,10,3".
					sRating = sRating.replaceAll("(?<=\\()[^\\)]+", "");
					Matcher matcher = Pattern.compile("[^0-9,]").matcher(sRating);
					sRating = matcher.replaceAll("").trim();
					// Up to three comma-separated numbers are used. Index 0 goes to
					// infoView2, 1 to infoView1 and 2 to infoView3.
					String sPalyerRanks[] = sRating.split(",");
					// An empty string still splits into one element, so index 0 always exists.
					activity.infoView2.setText(sPalyerRanks[0]);
					if(sPalyerRanks.length > 1)
						activity.infoView1.setText(sPalyerRanks[1]);
					if(sPalyerRanks.length > 2)
						activity.infoView3.setText(sPalyerRanks[2]);
				}
				else
				{
					// In the historic layout, values sit in the second cell of the row labelled
					// Country, Died or Highest Elo.
					org.jsoup.nodes.Element countryCell = (org.jsoup.nodes.Element)doc.getElementsContainingOwnText("Country").first().parent().getElementsByTag("td").get(1);
					String sCountry = countryCell.text();
					activity.countryView.setText(sCountry);
					String sFlagUrl = countryCell.getElementsByTag("img").first().attr("src");
					sFlagUrl = sFlagUrl.substring(sFlagUrl.lastIndexOf('/') + 1, sFlagUrl.lastIndexOf('.'));
					ChessAppUtils.displayQuaternaryImage((new StringBuilder("http://cdn.example/flags/")).append(sFlagUrl).append(".png").toString(), activity.flagView);
					String deadView = 	((org.jsoup.nodes.Element)doc.getElementsContainingOwnText("Died").first().parent().getElementsByTag("td").get(1)).text();
					activity.ratingView.setText((new StringBuilder()).append(sGender).append(" ~ ").append(deadView).toString());	
					org.jsoup.select.Elements eloList = doc.getElementsContainingOwnText("Highest Elo");
					
					if(!eloList.isEmpty())
					{
						String sElo = 	((org.jsoup.nodes.Element)eloList.first().parent().getElementsByTag("td").get(1)).text();
						activity.fieldView2.setVisibility(View.VISIBLE);
						activity.labelView2.setVisibility(View.VISIBLE);
						activity.valueView2.setText(sElo);
					}	
					activity.valueView4.setText("历史排名");
					// Here every non-digit is dropped, commas too, so all the digits in the rating
					// text run together into one number.
					Matcher matcher = Pattern.compile("[^0-9]").matcher(sRating);
					sRating = matcher.replaceAll("").trim();
					activity.infoView2.setText(sRating);
				}
				 
				activity.photoView.setVisibility(View.VISIBLE);
				activity.actionButton.setVisibility(View.VISIBLE);
			}
		}
	};
}
