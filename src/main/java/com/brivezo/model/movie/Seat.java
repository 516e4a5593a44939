/*
 * Holds one seat of a seat map: its id, the labels shown to the user, its grid position and
 * whether it is sold. OrderQuery.querySeats parses a seat map into a list of these.
 */
package com.brivezo.model.movie;

import java.io.Serializable;

/**
 * 座位图中的座位对象
 */
public class Seat implements Serializable {
	private static final long serialVersionUID = 3854352684560854801L;
	/** 座位id */
	private String seatId;
	/** 显示的排号 */
	private String rowNo;
	/** 显示的座号 */
	private String colNo;
	/** 座位图中的行 */
	private int row;
	/** 座位图中的列 */
	private int col;
	/** 座位状态：0 可选，1 已售 */
	private int status;

	public String getSeatId() {
		return seatId;
	}
	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}
	public String getRowNo() {
		return rowNo;
	}
	public void setRowNo(String rowNo) {
		this.rowNo = rowNo;
	}
	public String getColNo() {
		return colNo;
	}
	public void setColNo(String colNo) {
		this.colNo = colNo;
	}
	/**
	 * row and col place the seat in the drawn grid, while rowNo and colNo are display labels; they
	 * are separate fields and need not agree.
	 */
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public int getCol() {
		return col;
	}
	public void setCol(int col) {
		this.col = col;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "Seat{" +
				"seatId='" + seatId + '\'' +
				", rowNo='" + rowNo + '\'' +
				", colNo='" + colNo + '\'' +
				", row=" + row +
				", col=" + col +
				", status=" + status +
				'}';
	}

}
