/*
 * Six optional query fields on top of TerminalProperty, each null until set. All are strings, so
 * numeric-looking ones such as max travel as text the caller has already formatted. The setters
 * return this typed as SectionRequest, so calls chain without casts.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;
import javax.ws.rs.QueryParam;

public class SectionRequest extends TerminalProperty<SectionRequest> {
	/**
	 * Every QueryParam name here equals its JSONField name, so the URL query and the JSON form use
	 * the same keys.
	 */
	@QueryParam("tag")
	private String _tag;
	@QueryParam("categoryId")
	private String _categoryId;
	@QueryParam("topicId")
	private String _topicId;
	@QueryParam("max")
	private String _max;
	@QueryParam("since")
	private String _since;
	@QueryParam("session")
	private String _session;

	@JSONField(name="tag")
	public String getTag() {
		return _tag;
	}

	@JSONField(name="tag")
	public SectionRequest setTag(String tag) {
		this._tag = tag;
		return this;
	}

	@JSONField(name="categoryId")
	public String getCategoryId() {
		return _categoryId;
	}

	@JSONField(name="categoryId")
	public SectionRequest setCategoryId(String categoryid) {
		this._categoryId = categoryid;
		return this;
	}

	@JSONField(name="topicId")
	public String getTopicId() {
		return _topicId;
	}

	@JSONField(name="topicId")
	public SectionRequest setTopicId(String topicid) {
		this._topicId = topicid;
		return this;
	}

	@JSONField(name="max")
	public String getMax() {
		return _max;
	}

	@JSONField(name="max")
	public SectionRequest setMax(String max) {
		this._max = max;
		return this;
	}

	@JSONField(name="since")
	public String getSince() {
		return _since;
	}

	@JSONField(name="since")
	public SectionRequest setSince(String since) {
		this._since = since;
		return this;
	}

	@JSONField(name="session")
	public String getSession() {
		return _session;
	}

	@JSONField(name="session")
	public SectionRequest setSession(String session) {
		this._session = session;
		return this;
	}

	/**
	 * Lists the six fields declared here and nothing from TerminalProperty, since it does not call
	 * super.toString.
	 */
	@Override
	public String toString() {
		return "SectionRequest [_tag=" + this._tag + ", _categoryId=" + this._categoryId + ", _topicId=" + this._topicId + ", _max=" + this._max + ", _since=" + this._since + ", _session=" + this._session + "]";
	}
}
