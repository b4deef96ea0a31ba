package com.norsatra.delivery.db;

import com.norsatra.delivery.response.entitys.Bidsinfo;

/**
 * Local store of the bids the signed-in driver has opened or bid on, keyed by bidding id.
 */
public interface BidsInfoDao {

	public Bidsinfo findById(String biddingId);
	public void save(Bidsinfo info);
	/**
	 * Changes only the status column; the stored JSON content is left as it was.
	 */
	public void updateStatus(String biddingId, int status);
	public void delete(String biddingId);
}
