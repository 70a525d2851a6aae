-- Admin client jobs, part 1 (users, user groups, policies, sessions, chat, custom messages).

-- The default node list view of a user (UserManagerBean.getUserData parses it as an integer)
INSERT INTO t_user_default_setting (name, value) VALUES ('defaultHTMLNodeList', '0');
