package models;

import java.io.Serializable;

/**
 * The card layouts of an inbox.
 */
public class InboxCardObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private CardDisplayFormat[] cardDisplayFormat;

	public CardDisplayFormat[] getCardDisplayFormat() {
		return cardDisplayFormat;
	}

	public void setCardDisplayFormat(CardDisplayFormat[] cardDisplayFormat) {
		this.cardDisplayFormat = cardDisplayFormat;
	}

}
